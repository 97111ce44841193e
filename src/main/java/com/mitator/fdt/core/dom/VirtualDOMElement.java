/*
 * Wraps another DOM element and forwards each of its methods to it, with one exception:
 * getSubASTNodes always returns an empty list instead of asking the wrapped element. No state is
 * kept besides the wrapped element, so all positions, properties, navigation and visiting reflect
 * that element. The elem field must be assigned before any other call is made.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.RegionType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VirtualDOMElement implements IDOMElement{
	
	/**
	 * Public and not set by any constructor, so callers must assign it before use; until then
	 * every forwarding call throws NullPointerException.
	 */
	public IDOMElement elem;

	/**
	 * The visitor is handed to the wrapped element, so it sees that element and not this wrapper.
	 */
	@Override public void accept(IDOMVisitor visitor) {elem.accept(visitor);}
	@Override public int getCharPositionInLine() {return elem.getCharPositionInLine();}
	@Override public IClassModel getClassModel() {return elem.getClassModel();}
	@Override public int getColumn() {return elem.getColumn();}
	@Override public ICompilationUnit getCompilationUnit() {return elem.getCompilationUnit();}
	@Override public String getContent() {return elem.getContent();}
	@Override public int getDOMChildCount() {return elem.getDOMChildCount();}
	@Override public IDOMElement getLeftDOMSibling() {return elem.getLeftDOMSibling();}
	@Override public IDOMElement getLeftNodeSibling() {return elem.getLeftNodeSibling();}
	@Override public int getLength() {return elem.getLength();}
	@Override public int getLine() {return elem.getLine();}
	@Override public IMasterModel getMasterModel() {return elem.getMasterModel();}
	@Override public int getMasterModelHashCode() {return elem.getMasterModelHashCode();}
	@Override public IDOMElement getNodeChild(int index) {return elem.getNodeChild(index);}
	@Override public int getNodeChildCount() {return elem.getNodeChildCount();}
	/**
	 * Parent, child and sibling lookups return the wrapped element's neighbours as they are,
	 * without wrapping them.
	 */
	@Override public IDOMElement getNodeParent() {return elem.getNodeParent();}
	@Override public int getOffset() {return elem.getOffset();}
	/**
	 * Properties live on the wrapped element, so a value set through the wrapper is visible on
	 * that element directly, and the reverse also holds.
	 */
	@Override public Object getProperty(String key) {return elem.getProperty(key);}
	@Override public RegionType getRegionType() {return elem.getRegionType();}
	@Override public IDOMElement getRightDOMSibling() {return elem.getRightDOMSibling();}
	@Override public IDOMElement getRightNodeSibling() {return elem.getRightNodeSibling();}
	@Override public CommonRoot getRoot() {return elem.getRoot();}
	@Override public int getTokenCount() {return elem.getTokenCount();}
	@Override public int getTokenStart() {return elem.getTokenStart();}
	@Override public int getTokenStop() {return elem.getTokenStop();}
	@Override public boolean isToken() {return elem.isToken();}
	/**
	 * Iteration is delegated and follows the wrapped element, even though getSubASTNodes is not
	 * delegated.
	 */
	@Override public Iterator<IDOMElement> iterator() {return elem.iterator();}
	/**
	 * The replacement is applied to the wrapped element; the elem field is not reassigned and
	 * still refers to the same object.
	 */
	@Override public void replaceWith(IDOMElement replacement) {elem.replaceWith(replacement);}
	@Override public void setProperty(String key, Object value) {elem.setProperty(key, value);}
	/**
	 * The only method that is not delegated: the wrapper reports no sub-AST nodes, whatever the
	 * wrapped element holds.
	 */
	@Override public List<INode> getSubASTNodes() {return Collections.emptyList();}

}
