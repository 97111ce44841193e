package com.mitator.fdt.core.dom;

public interface IPrimaryExpression extends IExpression, IStatement {

	public INode getLeftExpressionSiblingOf(INode onWhichNode);
	
	/**
	 * The sibling is found relative to the given node.
	 */
	public INode getRightExpressionSiblingOf(INode node);

	public boolean hasExpressionSiblingRightOf(INode node);

	/**
	 * Searches leftwards from the given node for a node of the given type.
	 * 
	 * @param searchNode
	 * @param searchedType
	 */
	public <T> T leftSearchNode(INode searchNode, Class<T> searchedType);

}
