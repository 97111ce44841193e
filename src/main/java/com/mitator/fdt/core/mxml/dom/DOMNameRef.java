/*
 * Stands for a name inside another DOM element. It carries its own name, a binding that can be
 * set, and a declaration flag. Content, position, token and model queries pass straight through to
 * the wrapped element. Only getRegion applies the offset and length deltas. Toward the DOM it acts
 * as a leaf: it has no children or siblings, property reads return null, and replacing or setting
 * properties does nothing.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IOccurenceRegion;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.internal.dom.NullChildIterator;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.internal.core.parser.ReferenceFinderVisitor;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

/**
 * Wraps a node as a named reference whose region is shifted by an offset and length delta.
 * 
 */
public class DOMNameRef implements IReferencableNode, IOccurenceRegion, IDOMElement
{

    /**
     * Added to the wrapped node's offset in getRegion. For example, a node at offset 10 with
     * offsetAdd 3 gives a region starting at 13.
     */
    private final int offsetAdd;

    /**
     * Added to the wrapped node's length in getRegion. A negative value shortens the region:
     * length 8 with -5 gives 3.
     */
    private final int lengthAdd;

    private final IDOMElement node;

    /**
     * Has no initial value and stays null until setDeclarationBinding is called, which is why
     * isBoundSuccessful checks for null.
     */
    private Binding declarationBinding;

    private final String name;

    /**
     * Fixed at construction. The four-argument constructor always sets it to false.
     */
    private final boolean declarationFlag;

    public DOMNameRef(String name, IDOMElement node, int offsetAdd, int lenghAdd)
    {
        this.name = name;
        this.node = node;
        this.offsetAdd = offsetAdd;
        this.lengthAdd = lenghAdd;
        this.declarationFlag = false;
    }

    public DOMNameRef(String name, IDOMElement node, int offsetAdd, int lenghAdd, boolean isDeclaration)
    {
        this.name = name;
        this.node = node;
        this.offsetAdd = offsetAdd;
        this.lengthAdd = lenghAdd;
        this.declarationFlag = isDeclaration;

    }

    public Binding getDeclarationBinding()
    {
        return declarationBinding;
    }

    public void setDeclarationBinding(Binding declarationBinding)
    {
        this.declarationBinding = declarationBinding;
    }

    public int getNodeReferenceId()
    {
        // Always -1. A name reference carries no reference id, and none is passed to the finder.
        return -1;
    }

    public boolean isBoundSuccessful()
    {
        // False while no binding has been set, and otherwise whatever the binding reports.
        return declarationBinding != null && declarationBinding.canBeResolved();
    }

    public int getColumn()
    {
        // Column and character position are always 0 here, while the line comes from the wrapped
        // node.
        return 0;
    }

    public ICompilationUnit getCompilationUnit()
    {
        return node.getCompilationUnit();
    }

    public String getContent()
    {
        // Content, length and offset describe the wrapped node's whole span, not the shifted
        // region. Callers wanting the name's own span need getRegion.
        return node.getContent();
    }

    public int getLength()
    {
        return node.getLength();
    }

    public int getLine()
    {
        return node.getLine();
    }

    public IDOMElement getNodeParent()
    {
        // The wrapped element acts as the parent of this reference.
        return node;
    }

    public int getOffset()
    {
        return node.getOffset();
    }

    public RegionType getRegionType()
    {
        return node.getRegionType();
    }

    public CommonRoot getRoot()
    {
        return node.getRoot();
    }

    public List<CommonNode> getReferences(INode node)
    {
        return Collections.emptyList();
    }

    public List<CommonNode> getReferences(IASTVisitable ast)
    {
        // Searches by binding only. If no binding has been set, the visitor receives null.
        ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(getDeclarationBinding());
        ast.accept(visitor);
        return visitor.getReferences();
    }

    public IRegion getRegion()
    {
        // For example, a node at offset 40 with length 12, offsetAdd 5 and lengthAdd -7 gives
        // Region(45, 5).
        return new Region(node.getOffset() + offsetAdd, node.getLength() + lengthAdd);
    }

    public void accept(IDOMVisitor visitor)
    {
        // As a leaf, the visitor sees only enter and leave for this element, with nothing visited
        // in between.
        visitor.enterNode(this);
        visitor.leaveNode(this);
    }

    public int getCharPositionInLine()
    {
        return 0;
    }

    public int getDOMChildCount()
    {
        return 0;
    }

    public IDOMElement getLeftDOMSibling()
    {
        return null;
    }

    public IDOMElement getLeftNodeSibling()
    {
        return null;
    }

    public IMasterModel getMasterModel()
    {
        return node.getMasterModel();
    }

    public int getMasterModelHashCode()
    {
        return node.getMasterModelHashCode();
    }

    public IDOMElement getNodeChild(int index)
    {
        return null;
    }

    public int getNodeChildCount()
    {
        return 0;
    }

    public Object getProperty(String key)
    {
        return null;
    }

    public IDOMElement getRightDOMSibling()
    {
        return null;
    }

    public IDOMElement getRightNodeSibling()
    {
        return null;
    }

    public int getTokenCount()
    {
        return node.getTokenCount();
    }

    public int getTokenStart()
    {
        return node.getTokenStart();
    }

    public int getTokenStop()
    {
        return node.getTokenStop();
    }

    public boolean isToken()
    {
        return node.isToken();
    }

    /**
     * Replacing this element and setting properties both do nothing, and getProperty always
     * answers null.
     */
    public void replaceWith(IDOMElement replacement)
    {
    }

    public void setProperty(String key, Object value)
    {
    }

    public Iterator<IDOMElement> iterator()
    {
        // The iterator yields no children, which matches the zero child counts above.
        return new NullChildIterator();
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        // Prints the wrapped node followed by this reference's binding, which may be null.
        return node.toString() + " : " + declarationBinding;
    }

    public boolean isDeclaration()
    {
        return declarationFlag;
    }

    public IClassModel getClassModel()
    {
        return node.getClassModel();
    }

    public List<INode> getSubASTNodes()
    {
        // A name reference has no sub-AST nodes.
        return Collections.emptyList();
    }

}
