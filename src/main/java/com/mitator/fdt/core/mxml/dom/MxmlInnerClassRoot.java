/*
 * Builds a class root that stands in for one wrapped XML node, which is also its only child.
 * Source position, length, content, region type and token range all come from a separate frame
 * element. The master model and the parent come from the wrapped node. Visiting is handed straight
 * to the wrapped node. Sibling navigation and replacement are not supported and throw
 * UnsupportedOperationException.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.problems2.RegionType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MxmlInnerClassRoot extends AbstractMxmlClassRoot {

	private DOMXMLNode baseNode;
	private List<IDOMElement> singletonList;
	private final IDOMElement frame;
	private final IDOMElement declNode;

	public MxmlInnerClassRoot(MXMLCompilationUnit cu, DOMXMLNode baseNode,
			IDOMElement frame, IDOMElement declNode) {
		// The token stream is taken from the wrapped node, so baseNode must be non-null before any
		// field is set.
		super(baseNode.getTokenStream());
		this.frame = frame;
		this.declNode = declNode;
		setCompilationUnit(cu);
		this.baseNode = baseNode;
		// Built once and immutable; it backs iterator(), so iteration yields exactly the wrapped
		// node, matching the child counts of 1.
		singletonList = Collections.singletonList((IDOMElement) baseNode);
	}

	@Override
	public void accept(IDOMVisitor visitor) {
		// Visiting this root is the same as visiting the wrapped node; the root itself is not
		// handed to the visitor here.
		baseNode.accept(visitor);
	}

	@Override
	public int getCharPositionInLine() {
		// Every position and token getter reads the frame, not the wrapped node, so offsets
		// describe the frame's region of the document.
		return frame.getCharPositionInLine();
	}

	@Override
	public int getColumn() {
		return frame.getColumn();
	}

	@Override
	public String getContent() {
		return frame.getContent();
	}

	@Override
	public int getDOMChildCount() {
		return 1;
	}

	public IDOMElement getLeftDOMSibling() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IDOMElement getLeftNodeSibling() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getLength() {
		return frame.getLength();
	}

	@Override
	public int getLine() {
		return frame.getLine();
	}

	@Override
	public IMasterModel getMasterModel() {
		return baseNode.getMasterModel();
	}

	@Override
	public int getMasterModelHashCode() {
		return baseNode.getMasterModelHashCode();
	}

	@Override
	public IDOMElement getNodeChild(int index) {
		return baseNode;
	}

	@Override
	public int getNodeChildCount() {
		return 1;
	}

	@Override
	public IDOMElement getNodeParent() {
		// Reports the wrapped node's parent, so the root sits where that node sits in the tree.
		return baseNode.getNodeParent();
	}

	@Override
	public int getOffset() {
		return frame.getOffset();
	}

	@Override
	public RegionType getRegionType() {
		return frame.getRegionType();
	}

	@Override
	public IDOMElement getRightDOMSibling() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IDOMElement getRightNodeSibling() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTokenCount() {
		return frame.getTokenCount();
	}

	@Override
	public int getTokenStart() {
		return frame.getTokenStart();
	}

	@Override
	public int getTokenStop() {
		return frame.getTokenStop();
	}

	@Override
	public Iterator<IDOMElement> iterator() {
		return singletonList.iterator();
	}

	public void replaceWith(IDOMElement replacement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DOMXMLNode getMainXMLNode() {
		return baseNode;
	}

	@Override
	public IDOMElement getDeclarationIdNode() {
		// Returns the declaration node given at construction, unchanged.
		return declNode;
	}

}
