/*
 * Bindable namespace-qualifier node giving its name node, its left sibling and its expression
 * child.
 */
package com.mitator.fdt.core.dom;

public interface INamespaceQualifier extends INode, IReferencable,
		IDeclarationBindable {

	public INamespaceName getNameNode();

	public INode getLeftExpressionSibling();

	public INode getExpressionChild();

	public boolean hasExpressionChilds();

}
