package com.mitator.fdt.core.dom;

/**
 * Allows traversal of DOM trees.
 * <p>
 * Nodes can invoke these methods with a DOM visitor:
 * <pre>
 * public class SomeDOMNode extends DOMNode {
 * &nbsp; public SomeDOMNode(int firstToken, int lastToken) {
 * &nbsp;   super(firstToken, lastToken);
 * &nbsp;   // similarly initialize all the children, so they know firstToken and lastToken also
 * &nbsp; }
 * &nbsp; public void accept(IDOMVisitor visitor) {
 * &nbsp;   // visit self
 * &nbsp;   visitor.enterNode(this);
 * &nbsp;   // visit children
 * &nbsp;   childOne.accept(visitor);
 * &nbsp;   childTwo.accept(visitor);
 * &nbsp;   // ...
 * &nbsp;   visitor.leaveNode(this);
 * &nbsp;   // ...or rather put the folowing to leaveNode
 * &nbsp;   for(int i = fFirstToken; i <= fLastToken; i++) {
 * &nbsp;       sharedString.getToken(i).accept(visitor);
 * &nbsp;   }
 * &nbsp; }
 * }
 * </pre>
 * </p>
 */
public interface IDOMVisitor {

    /**
     * Visit node on the enter.
     * Should be invoked on {@link #shouldVisitNodes shouldVisitNodes} returning {@code true}.
     * @param node node
     */
    public void enterNode(IDOMElement node);
    
    /**
     * Visit node on the leave.
     * Should be invoked on {@link #shouldVisitNodes shouldVisitNodes} returning {@code true}.
     * @param node node
     */
    public void leaveNode(IDOMElement node);
    
    /**
     * Visit token.
     * Should be invoked on {@link #shouldVisitTokens shouldVisitTokens} returning {@code true}.
     * @param token token
     */
    public void visitToken(IDOMElement token);
    
    /**
     * Should we visit the syntax tree nodes in this visitor?
     * @return true if visiting nodes is supported, false otherwise
     */
    public boolean shouldVisitNodes(IDOMElement visiting);

    /**
     * Should we visit the tokens in the syntax tree in this visitor?
     * @return true if visiting tokens is supported, false otherwise
     */
    public boolean shouldVisitTokens(IDOMElement visiting);

}
