/*
 * An ANTLR token that takes part in the DOM as a leaf element beside DOMNode children. Its parent
 * is set explicitly through setDOMParent, because tokens are read from the token stream rather
 * than held in a child list. Most tree facts (root, master model, region type, class model) are
 * asked of that parent. Properties use the same two-field compact storage as DOMNode, and accept
 * also visits sub-AST trees and a name-reference element kept as properties. Sibling lookups walk
 * the parent's merged child view and throw DOMTokenNotFoundException when the token is absent.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.internal.dom.NullChildIterator;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.RegionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;

public class DOMToken extends CommonToken implements IDOMElement, ITokenRange {

    private static final long serialVersionUID = 1L;

    /**
     * Same layout as in DOMNode: null for none, a String key paired with property2, or a map of
     * two or more entries.
     */
    private Object property1 = null;

    private Object property2 = null;

    /**
     * Set by setDOMParent. Tokens are not ANTLR tree children, so this is the only link upward,
     * and every delegating getter needs it set.
     */
    private IDOMElement parent;

    public DOMToken(Token oldToken) {
        super(oldToken);
    }

    public DOMToken(int type, String text) {
        super(type, text);
    }

    public DOMToken(int type) {
        super(type);
    }

    public DOMToken(CharStream input, int type, int channel, int start, int stop) {
        super(input, type, channel, start, stop);
    }

    /**
     * Same result shape as DOMNode.getSubASTNodes: a fresh list of non-null region trees, or an
     * immutable empty list.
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
     * A null value removes the key. The map is created on the second distinct key and collapsed
     * back into the two fields when a removal leaves one entry.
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
                    // Returns to the single-entry form, which is recognized by the String key in
                    // property1.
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

    public final boolean isToken() {
        return true;
    }


    public IDOMElement getNodeParent() {
        return parent;
    }

    public void setDOMParent(IDOMElement tree) {
        this.parent = tree;
    }

    /**
     * A token is a leaf, so it has no node children and no DOM children.
     */
    public IDOMElement getNodeChild(int index) {
        return null;
    }

    public int getNodeChildCount() {
        return 0;
    }

    public int getDOMChildCount() {
        return 0;
    }

    public int getTokenCount() {
        return 1;
    }

    /**
     * Start and stop are both the token's index in the stream, so the range is one token, matching
     * getTokenCount.
     */
    public int getTokenStart() {
        return index;
    }

    public int getTokenStop() {
        return index;
    }

    public Iterator<IDOMElement> iterator() {
        return new NullChildIterator();
    }

    /**
     * Calls visitToken first, then deep visitors walk each tree under SUBAST. After the sub-ASTs,
     * the NAMEREF element, if set, is accepted by every kind of visitor, not only deep ones.
     */
    public void accept(IDOMVisitor visitor) {
        visitor.visitToken(this);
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
        // handle name refs
        Object property = getProperty(DOMCoreConstants.NAMEREF);
        if (property != null) {
            IDOMElement nameRef = (IDOMElement) property;
            nameRef.accept(visitor);
        }
    }

    public void replaceWith(IDOMElement replacement) {
        DOMNode nodeParent = (DOMNode) getNodeParent();
        nodeParent.replaceChild(this, replacement);
    }

    /**
     * Searches the parent's merged child view by identity and returns the preceding element of
     * either kind, or null when this token is first. It throws DOMTokenNotFoundException if the
     * view lacks this token.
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
        throw new DOMTokenNotFoundException("The parent node '" + nodeParent
                + "' does not contain the child node '" + this + "'.");
    }

    /**
     * Remembers only non-token elements, so it returns the nearest node before this token, or
     * null.
     */
    public IDOMElement getLeftNodeSibling() {
        IDOMElement nodeParent = getNodeParent();
        IDOMElement result = null;
        for (IDOMElement e : nodeParent) {
            if (e == this) {
                return result;
            }
            if (!e.isToken()) {
                result = e;
            }
        }
        throw new DOMTokenNotFoundException("The parent node '" + nodeParent
                + "' does not contain the child node '" + this + "'.");
    }

    /**
     * Returns the element directly after this token, or null when it is the last one.
     */
    public IDOMElement getRightDOMSibling() {
        IDOMElement nodeParent = getNodeParent();
        Iterator<IDOMElement> i = nodeParent.iterator();
        IDOMElement next;
        do {
            if (!i.hasNext()) {
                throw new DOMTokenNotFoundException("The parent node '" + nodeParent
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
                throw new DOMTokenNotFoundException("The parent node '" + nodeParent
                        + "' does not contain the child node '" + this + "'.");
            }
            next = i.next();
        } while (next != this);
        // Skips following tokens until it finds a node, returning null when none follows.
        do {
            if (!i.hasNext()) {
                return null;
            }
            next = i.next();
        } while (next.isToken());
        return next;
    }

    /**
     * Returns the offset of the token's first character, the inclusive start index from
     * CommonToken.
     */
    public int getOffset() {
        return start;
    }

    /**
     * start and stop are inclusive character indices, so a token covering 20..22 gives 2.
     * DOMNode.getLength adds 1 after using this value.
     */
    public int getLength() {
        // TODO
        // seems to be off by one
        return stop - start;
    }

    public String getContent() {
        return getText();
    }

    /**
     * Tokens carry no region type of their own and report their parent's.
     */
    public RegionType getRegionType() {
        return getNodeParent().getRegionType();
    }

    public CommonRoot getRoot() {
        return getNodeParent().getRoot();
    }

    public ICompilationUnit getCompilationUnit() {
        return getRoot().getCompilationUnit();
    }

    public IMasterModel getMasterModel() {
        return getNodeParent().getMasterModel();
    }

    public int getMasterModelHashCode() {
        return getNodeParent().getMasterModelHashCode();
    }
    
    public int getColumn() {
        return getCharPositionInLine();
    }
    
    public String toString() {
        return "Token : '" + getContent() + "'";
    }

    public IClassModel getClassModel() {
        return getNodeParent().getClassModel();
    }

}
