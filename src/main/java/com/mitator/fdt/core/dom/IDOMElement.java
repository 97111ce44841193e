package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;

import java.util.List;

/**
 * A DOM element whose children can be iterated. Node children and DOM children are counted
 * separately.
 */
public interface IDOMElement extends Iterable<IDOMElement>, CommonNode {

	Object getProperty(String name);

	void setProperty(String name, Object value);

	boolean isToken();

	/**
	 * Narrows the parent to IDOMElement.
	 */
	IDOMElement getNodeParent();

	int getNodeChildCount();

	IDOMElement getNodeChild(int i);

	int getDOMChildCount();

	void accept(IDOMVisitor visitor);

	void replaceWith(IDOMElement insertElement);

	/**
	 * Sibling lookups come in a DOM flavour and a node flavour, matching the two child counts.
	 */
	IDOMElement getLeftDOMSibling();

	IDOMElement getLeftNodeSibling();

	IDOMElement getRightDOMSibling();

	IDOMElement getRightNodeSibling();

	@Override
	int getLine();

	int getCharPositionInLine();

	int getTokenCount();

	int getTokenStart();

	int getTokenStop();

	IMasterModel getMasterModel();

	IClassModel getClassModel();

	int getMasterModelHashCode();

	/**
	 * Returns a list of all INodes in this DOM that are not matched
	 * with a IDOMElement but with their CommonElement.
	 * This list is filled on demand and cached.
	 *
	 * @return list of INode(s).
	 */
	List<INode> getSubASTNodes();
}
