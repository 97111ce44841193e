package com.mitator.fdt.core.dom;

public interface IPrimaryExpression extends IExpression, IStatement {

	public INode getLeftExpressionSiblingOf(INode onWhichNode);
	
	/**
	 * Despite its name, the parameter is a node, and the sibling is found relative to it.
	 */
	public INode getRightExpressionSiblingOf(INode offset);

	public boolean hasExpressionSiblingRightOf(INode node);

	/**
	 * Searches leftwards from the given node for a node of the given type.
	 * 
	 * @param searchNode
	 * @param searchedType
	 */
	public <T> T leftSearchNode(INode searchNode, Class<T> searchedType);

}
