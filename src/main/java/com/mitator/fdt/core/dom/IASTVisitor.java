package com.mitator.fdt.core.dom;

/**
 * A tree walk callback pair. visitEnter decides whether to descend into children, and visitLeave
 * decides whether the walk continues.
 */
public interface IASTVisitor {

	/**
	 * Visits the node before visiting its children.
	 * @param node the node to visit
	 * @return true, if the children of the node should be visited next, false if not
	 */
	boolean visitEnter(INode node);
	
	/**
	 * Visits the node after having visited all its children.
	 * @param node the node to visit
	 * @return true, if the visit process should proceed, false to abort further visits
	 */
	boolean visitLeave(INode node);

}
