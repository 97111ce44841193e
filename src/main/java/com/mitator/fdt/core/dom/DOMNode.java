/*
 * An ANTLR tree node that also exposes the tokens it spans as DOM children, giving one ordered
 * view of child nodes and tokens. Child nodes live in the inherited children list, while tokens
 * are read from the token stream between startIndex and stopIndex. iterator() picks an iterator
 * that merges the two, and accept, the sibling lookups and getDOMChildCount all build on that
 * view. Two fields hold arbitrary properties and switch to a map once a second key is added. Facts
 * such as the root, compilation unit and master model are found by walking up the parents, and
 * replacing a child token with a node rewrites a modifiable token stream before inserting the
 * node.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.internal.dom.CombinedChildIterator;
import com.mitator.fdt.core.internal.dom.NodeChildIterator;
import com.mitator.fdt.core.internal.dom.NullChildIterator;
import com.mitator.fdt.core.internal.dom.TokenChildIterator;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.parser.ModificableTokenStream;
import com.mitator.fdt.core.problems2.RegionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class DOMNode extends CommonTree implements IDOMElement, ITokenRange {

    /**
     * Compact property storage: null means no properties, a String means one property whose key is
     * this field and whose value is property2, and a Map means two or more properties, with
     * property2 unused.
     */
    private Object property1 = null;

    private Object property2 = null;

    /**
     * The stream that startIndex and stopIndex index into. When it is null only node children are
     * iterated, and getOffset and getLength cannot be used.
     */
    private final TokenStream tokenStream;

    public DOMNode(TokenStream tokenStream) {
        super();
        this.tokenStream = tokenStream;

    }

    public DOMNode(CommonTree node, TokenStream tokenStream) {
        super(node);
        this.tokenStream = tokenStream;
    }

    public DOMNode(Token t, TokenStream tokenStream) {
        super(t);
        this.tokenStream = tokenStream;
    }

    /**
     * Null keys are rejected, and the lookup follows the three storage states of property1.
     */
    public final Object getProperty(String key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }

        if (property1 == null) {
            return null;
        }

        if (property1 instanceof String) {
            if (key.equals(property1)) {
                return property2;
            } else {
                return null;
            }
        } else {
            Map m = (Map) property1;
            return m.get(key);
        }
    }

    /**
     * A null value removes the key. For example, set("a",1) stores a and 1 in the two fields;
     * set("b",2) moves both into a map; set("a",null) leaves one entry, so the map is dropped and
     * b and 2 go back into the fields. The map therefore always holds at least two entries.
     */
    public final void setProperty(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException();
        }

        if (property1 == null) {
            if (value == null) {
                return; // property not present, and removal requested -> ignore
            }
            property1 = key;
            property2 = value;
            return;
        }

        if (property1 instanceof String) {
            // For the same key, overwrite the value, or clear both fields when the only property
            // is being removed.
            if (key.equals(property1)) {
                property2 = value;
                if (value == null) {
                    property1 = property2 = null;
                }
            } else {
                if (value == null) {
                    return; // property not present, and removal requested ->
                    // ignore
                }
                // we now add the second property
                HashMap m = new HashMap(2);
                m.put(property1, property2);
                m.put(key, value);
                property1 = m;
                property2 = null;
            }
        } else {
            HashMap m = (HashMap) property1;

            if (value == null) {
                m.remove(key);

                // should we revert from a map to a single property?
                if (m.size() == 1) {
                    // Copy out the last remaining entry. Keys are Strings, so the single-property
                    // form is recognized again by the instanceof String test.
                    Map.Entry[] entries = (Map.Entry[]) m.entrySet().toArray(
                            new Map.Entry[1]);

                    property1 = entries[0].getKey();
                    property2 = entries[0].getValue();
                }
            } else {
                m.put(key, value);
            }
        }
    }

    /**
     * Nodes report false so that accept and the sibling lookups can tell them apart from DOMToken
     * elements.
     */
    public final boolean isToken() {
        return false;
    }

    public IDOMElement getNodeChild(int index) {
        return (IDOMElement) super.getChild(index);
    }

    public int getNodeChildCount() {
        return getChildCount();
    }

    public IDOMElement getNodeParent() {
        return (IDOMElement) super.getParent();
    }

    /**
     * Inserts a tree child at index and renumbers the later siblings, whose positions have
     * shifted. For example, inserting X at 1 into [A, B, C] gives [A, X, B, C], with B now at 2
     * and C at 3. A null node is ignored, and the later siblings must be DOMNode instances for the
     * cast.
     */
    protected void insertChild(int index, IDOMElement node) {
        if (node == null) {
            return;
        }
        // The element must be an ANTLR Tree. DOMToken is not one, so tokens never enter the
        // children list.
        Tree t = (Tree) node;
        // nil (flat list) children are not supported here
        if (t.isNil()) {
            throw new IllegalArgumentException(
                    "Can't set single child to a list");
        }
        if (children == null) {
            children = createChildrenList();
        }

        children.add(index, t);
        t.setParent(this);
        t.setChildIndex(index);
        
        if (children.size() > index + 1) {
            for (int n = index + 1; n < children.size(); n++) {
                DOMNode sibling = (DOMNode) children.get(n);
                sibling.setChildIndex(n);
            }
        }
    }

    /**
     * Chooses the child view. Without a token stream it iterates node children only. With no node
     * children and startIndex -1 it yields nothing. With no node children but a token range it
     * yields tokens only. Otherwise it uses the merged iterator over nodes and tokens.
     */
    public Iterator<IDOMElement> iterator() {
        if (tokenStream == null) {
            return new NodeChildIterator(this);
        } else {
            int nodeChilds = getNodeChildCount();
            if (nodeChilds == 0) {
                if (startIndex == -1) {
                    return new NullChildIterator();
                } else {
                    return new TokenChildIterator(this, tokenStream);
                }
            } else {
                return new CombinedChildIterator(this, tokenStream);
            }
        }
    }

    /**
     * Counts each node child as one element plus every token no node child covers. For example,
     * tokens 0..9 give 10, and a child spanning 2..4 subtracts 4 - 2 = 2, leaving 8: the child
     * itself plus the seven uncovered tokens.
     */
    public int getDOMChildCount() {
        int nodeChilds = getNodeChildCount();
        int result = getTokenCount();
        for (int n = 0; n < nodeChilds; n++) {
            CommonTree c = (CommonTree) getNodeChild(n);
            result -= c.getTokenStopIndex() - c.getTokenStartIndex();
        }
        return result;
    }

    /**
     * The range is inclusive, so tokens 5..7 give 3.
     */
    public int getTokenCount() {
        return stopIndex - startIndex + 1; 
    }

    public int getTokenStart() {
        return startIndex;
    }

    public int getTokenStop() {
        return stopIndex;
    }

    /**
     * Calls enterNode first and leaveNode last. Child iteration is skipped when the visitor wants
     * neither nodes nor tokens; otherwise each child is dispatched only if its kind was requested.
     * Deep visitors also walk each sub-AST tree stored under SUBAST, after the children.
     */
    public void accept(IDOMVisitor visitor) {
        visitor.enterNode(this);
        boolean visitNodes = visitor.shouldVisitNodes(this);
        boolean visitTokens = visitor.shouldVisitTokens(this);
        if (visitNodes || visitTokens) {
            Iterator<IDOMElement> childIterator = iterator();
            while (childIterator.hasNext()) {
                IDOMElement c = childIterator.next();
                if (c.isToken()) {
                    if (visitTokens) {
                        c.accept(visitor);
                    }
                } else {
                    if (visitNodes) {
                        c.accept(visitor);
                    }
                }
            }
        }
        if (visitor instanceof IDeepDOMVisitor) {
            Object property = getProperty(DOMCoreConstants.SUBAST);
            if (property != null) {
                DOMRegion[] regions = (DOMRegion[]) property;
                for (DOMRegion r : regions) {
                    INode asTree = r.getAsTree();
                    if (asTree != null) {
                        asTree.accept((IDeepDOMVisitor) visitor);
                    }
                }
            }
        }
        visitor.leaveNode(this);
    }

    /**
     * Walks the parent's merged child view until it meets this exact object, using identity
     * because equals compares spans. It returns the element seen just before, token or node, or
     * null if this comes first, and throws if the view lacks this node.
     */
    public IDOMElement getLeftDOMSibling() {
        IDOMElement nodeParent = getNodeParent();
        IDOMElement result = null;
        for (IDOMElement e : nodeParent) {
            if (e == this) {
                return result;
            }
            result = e;
        }
        throw new RuntimeException("The parent node '" + nodeParent
                + "' does not contain the child node '" + this + "'.");
    }

    /**
     * Like getLeftDOMSibling, but it remembers only non-token elements, so tokens in between are
     * skipped. A missing parent raises an exception.
     */
    public IDOMElement getLeftNodeSibling() {
        IDOMElement nodeParent = getNodeParent();
        IDOMElement result = null;

        if (nodeParent == null) {
            throw new RuntimeException("The node '" + this
                    + "' does not contain parent.");
        }

        for (IDOMElement e : nodeParent) {
            if (e == this) {
                return result;
            }
            if (!e.isToken()) {
                result = e;
            }
        }
        throw new RuntimeException("The parent node '" + nodeParent
                + "' does not contain the child node '" + this + "'.");
    }

    /**
     * Advances the parent's iterator up to this object, then returns the next element of either
     * kind, or null when this is the last one.
     */
    public IDOMElement getRightDOMSibling() {
        IDOMElement nodeParent = getNodeParent();
        Iterator<IDOMElement> i = nodeParent.iterator();
        IDOMElement next;
        do {
            if (!i.hasNext()) {
                throw new RuntimeException("The parent node '" + nodeParent
                        + "' does not contain the child node '" + this + "'.");
            }
            next = i.next();
        } while (next != this);
        if (i.hasNext()) {
            return i.next();
        }
        return null;
    }

    public IDOMElement getRightNodeSibling() {
        IDOMElement nodeParent = getNodeParent();
        Iterator<IDOMElement> i = nodeParent.iterator();
        IDOMElement next;
        do {
            if (!i.hasNext()) {
                throw new RuntimeException("The parent node '" + nodeParent
                        + "' does not contain the child node '" + this + "'.");
            }
            next = i.next();
        } while (next != this);
        // Skips tokens after this node and returns the first following node, or null when only
        // tokens, or nothing, remain.
        do {
            if (!i.hasNext()) {
                return null;
            }
            next = i.next();
        } while (next.isToken());
        return next;
    }

    public void replaceWith(IDOMElement replacement) {
        DOMNode nodeParent = (DOMNode) getNodeParent();
        nodeParent.replaceChild(this, replacement);
    }

    /**
     * Only a token replaced by a node is handled, as the casts require. The token stream and child
     * list change first, then token indices are adjusted across the tree.
     */
    void replaceChild(IDOMElement oldChild, IDOMElement replacement) {
        replaceTokenWithNode((DOMToken) oldChild, (DOMNode) replacement);
        adjustTokenIndicesOfTree(oldChild, replacement);
    }

    /**
     * Runs the adjustment on the tree's root, cast to DOMNode, so that the index update covers the
     * whole tree rather than only this subtree.
     */
    protected void adjustTokenIndicesOfTree(IDOMElement oldChild,
            IDOMElement replacement) {
    	((DOMNode) getRoot()).adjustTokenIndicesOfTree(oldChild, replacement);
    }

    /**
     * Both this node's stream and the replacement's stream must be ModificableTokenStream. The
     * replacement's token list is spliced into this stream in place of the old token.
     */
    private void replaceTokenWithNode(DOMToken oldChild,
            DOMNode replacement) {
        if (!(tokenStream instanceof ModificableTokenStream)) {
            throw new RuntimeException("'" + tokenStream
                    + "' is have to be of type '"
                    + ModificableTokenStream.class
                    + "' if it should be modified.");
        }
        List<? extends Token> tokens = ((ModificableTokenStream) replacement.tokenStream)
                .getTokens();
        // The left node sibling is found before the stream is modified, because the search
        // iterates this node's merged view, which reads the token stream. The sibling decides
        // where the replacement goes in the children list.
        DOMNode leftSibling = (DOMNode) oldChild.getLeftNodeSibling();
        ( (ModificableTokenStream) tokenStream).replaceToken(oldChild
                .getTokenIndex(), tokens);
        // With no node before the token, the replacement becomes the first child; otherwise it
        // goes directly after that sibling.
        if (leftSibling == null) {
            insertChild(0, replacement);
        } else {
            insertChild(leftSibling.getChildIndex() + 1, replacement);
        }
    }

    /**
     * Returns the character offset of the first token. The stream must be set and must hold
     * DOMToken objects.
     */
    public int getOffset() {
        return ((DOMToken) tokenStream.get(startIndex)).getOffset();
    }

    /**
     * Spans from the node's first character through the end of its last token. For example, a
     * start offset of 10 and a last token at offset 20 with getLength 2 (characters 20..22) give
     * -10 + 20 + 2 + 1 = 13, which is characters 10 through 22.
     */
    public int getLength() {
        DOMToken token = (DOMToken) tokenStream.get(stopIndex);
        return -getOffset() + token.getOffset() + token.getLength() + 1;
    }

    public String getContent() {
        return getText();
    }

    public ICompilationUnit getCompilationUnit() {
        return getRoot().getCompilationUnit();
    }

    /**
     * Recurses up the parent chain, so the node must be attached under an element that answers
     * getRoot itself.
     */
    public CommonRoot getRoot() {
        return getNodeParent().getRoot();
    }

    /**
     * Shared by all DOMNode instances; getRegionType returns it unless a subclass overrides that
     * method.
     */
    public static final RegionType regionType = new RegionType(
            "com.mitator.fdt.core.MXMLRegionType", "MXML");

    public RegionType getRegionType() {
        return regionType;
    }

    public String toString() {
        return this.getClass().getSimpleName();
    }
    
    /**
     * Like getRoot, this and the master model hash and class model lookups ask the parent, so they
     * need the node attached to a tree.
     */
    public IMasterModel getMasterModel() {
        return getNodeParent().getMasterModel();
    }
    
    public int getMasterModelHashCode() {
        return getNodeParent().getMasterModelHashCode();
    }
    
    public int getColumn() {
        return getCharPositionInLine();
    }
    
    
    // ****************** hashCode & equals
    
    public int hashCode() {
        // Built from the same master model, offset and length that equals compares, so equal nodes
        // hash alike. These values depend on token positions, so the hash changes when the node's
        // span changes.
        final int prime = 31;
        int result = 1;
        result = prime * result + getMasterModel().hashCode();
        result = prime * result + getOffset();
        result = prime * result + getLength();

        return result;
    }

    /**
     * Two nodes of the same class are equal when they cover the same character span in the same
     * master model, even if they are different tree objects.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DOMNode other = (DOMNode) obj;
  
        if (getOffset() != other.getOffset()) {
            return false;
        }
        if (getLength() != other.getLength()) {
            return false;
        }

        final IMasterModel masterModel = getMasterModel();
        final IMasterModel otherMasterModel = other.getMasterModel();
        if (masterModel == null) {
            if (otherMasterModel != null) {
                return false;
            }
        } else if (!masterModel.equals(otherMasterModel)) {
            return false;
        }
        return true;
    }
    
    // ****************** getter/setter & helpers
    
    public TokenStream getTokenStream() {
        return tokenStream;
    }

    public IClassModel getClassModel() {
        return getNodeParent().getClassModel();
    }
    
    /**
     * Returns a new list of the trees of the SUBAST regions, skipping regions that have no tree,
     * or an immutable empty list when the property is unset.
     */
    public List<INode> getSubASTNodes() {
        DOMRegion[] regions = (DOMRegion[])getProperty(DOMCoreConstants.SUBAST);
        if (regions != null) {
            List<INode> result = new ArrayList<INode>();
            for (DOMRegion region : regions) {
                INode asTree = region.getAsTree();
                if (asTree != null) {
                    result.add(asTree);
                } 
            }
            return result;
        }
        return Collections.emptyList();
    }
}
