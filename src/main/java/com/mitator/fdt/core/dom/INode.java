package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.problems2.RegionType;

/**
 * The energy source of the tree.
 */
public interface INode extends CommonNode, IASTVisitable {

    public String getContent();

    /**
     * Assume scope of ISymbolTable.TYPE_EVERYTHING.
     * Traversal to parent necessary.
     * 
     * @return IScope
     */
    public IScope getScope();
    
    /**
     * Returns offset with whitespace and comment preceding it.
     */
    public int getOffset();

    /**
     * Returns length with whitespace and comment preceding it, and then trailing
     * the end of the text in this node.
     */
    public int getLength();
    
    /**
     * Absolute offset without comments including whitespace preceding it.
     */
    public int getOffsetIncludingComment();
    
    /**
     * Length of text itself plus last trailing whitespace till next token found.
     * Does not include initial whitespace before the beginning of the node.
     */
    public int getLengthIncludingComment();

    /**
     * Line of the node text; use getBeginLineIncludingComment when preceding comments matter.
     */
    public int getBeginLine();

    /**
     * Only necessary when document preceding contains comments.
     * Calculating only when needed.
     */
    public int getBeginLineIncludingComment();

    public int getBeginColumn();

    public int getEndLine();

    public int getEndColumn();

    /**
     * Upper bound for the indexes passed to getChild.
     */
    public int getChildCount();

    /**
     * Which position this node has at getParent().
     * 
     * @param child
     */
    public int getChildNumber(INode child);

    public INode getNodeParent();
    
    public INode getChild(int i);

    public ITypeDeclaration getParentType();

    public boolean hasComment();
    
    public String getComment();

    /**
     * Also declared by IDeclarationBindable, so a node implementing both needs only one unbind.
     */
    public void unbind();

    /**
     * In a hierarchical tree might be too low to see syntax in global file scope.
     * So traversal might have to be done to higher levels in order to search
     * for a declaration from the scope there.
     */
    public INode getOuterDeclarationNode();
    
    /**
     * Returns the "true" available comment offset, not the broken one after
     * cutting otherwise in other classes!
     */
    public int getCommentOffset();

    /**
     * Together with getCommentOffset this gives the comment region in the document.
     */
    public int getCommentLength();
    
    /**
     * The enclosing "{" and "}" that enclose e.g. statements, so they
     * are not "virtual" naturally calculated.
     */
    public boolean canContainStatements();

    public IToken getFirst();
    
    public IToken getLast();

    /**
     * Bindable nodes report through isBoundSuccessful whether binding worked.
     */
    public boolean isBindable();

    /**
     * Also declared by IFileReference; one implementation satisfies both.
     */
    public boolean isBoundSuccessful();

    public boolean isInE4X();

    /**
     * Deprecated; the binding accessors of the declaring types are the current route.
     */
    @Deprecated
    public IDeclaration getDeclaration();

    public boolean hasTokens();

    public IStatement getEnclosingStatement();
    
    public RegionType getRegionType();

    /**
     * Binding form of the type that getParentType returns as a declaration.
     */
    public Binding getParentTypeBinding();
    
    public IMasterModel getMasterModel();

    /**
     * 
     * <code>getMasterModel().hashCode()</code>, but:
     * 
     * If all classes are being edited and then saved the delegate tree is null
     * in the tree, and we have no fallback. For being not very safe against
     * null pointer exceptions we use this method, which always returns the same
     * number during all those faulty documents.
     */
    public int getMasterModelHashCode();

}
