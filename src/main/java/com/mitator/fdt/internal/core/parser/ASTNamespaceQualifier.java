/*
 * Represents a namespace qualifier inside a primary expression, with its name at child 0 and its
 * neighbouring expressions reached through the parent. The binding starts as Binding.ERROR, is
 * replaced by setDeclarationBinding and is reset to ERROR by unbind. isBoundSuccessful, the
 * reference searches and the declaration target all read that one field.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

public class ASTNamespaceQualifier extends SimpleNode implements INamespaceQualifier {

	@Deprecated
	private IDeclaration declaration;

	private Binding declarationBinding = Binding.ERROR;

	public ASTNamespaceQualifier(int id) {
		super(id);
	}

	public ASTNamespaceQualifier(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public IDeclaration getDeclaration() {
		return declaration;
	}

	/**
	 * Compares by identity against the ERROR sentinel, so any other binding object counts as
	 * success.
	 */
	public boolean isBoundSuccessful() {
		if (getDeclarationBinding() != Binding.ERROR)
			return true;
		return false;
	}

	/**
	 * Also drops the deprecated declaration, so neither link survives into the next binding pass.
	 */
	public void unbind() {
		declarationBinding = Binding.ERROR;
		declaration = null;
	}

	public INamespaceName getNameNode() {
		return (INamespaceName) getChild(0);
	}

	/**
	 * This method and the two after it assume the parent is an IPrimaryExpression; any other
	 * parent makes the cast throw ClassCastException.
	 */
	public INode getLeftExpressionSibling() {
		return ((IPrimaryExpression) getNodeParent())
				.getLeftExpressionSiblingOf(this);
	}

	public INode getExpressionChild() {
		return ((IPrimaryExpression) getNodeParent())
				.getRightExpressionSiblingOf(this);
	}

	public boolean hasExpressionChilds() {
		return ((IPrimaryExpression) getNodeParent())
				.hasExpressionSiblingRightOf(this);
	}

	public void setDeclaration(IDeclaration declaration) {
		this.declaration = declaration;
	}

	public boolean isBindable() {
		return true;
	}

	/**
	 * Collects the nodes in the given subtree whose binding matches this qualifier's, so an
	 * unbound qualifier searches for Binding.ERROR.
	 */
	public List<CommonNode> getReferences(INode node) {
		ReferenceFinderVisitor v = new ReferenceFinderVisitor(
				getDeclarationBinding());

		node.accept(v);

		return v.getReferences();
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		ReferenceFinderVisitor v = new ReferenceFinderVisitor(
				getDeclarationBinding());

		node.accept(v);

		return v.getReferences();
	}

	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	public IOuterModelElement getDeclarationTarget(IBuildContext bc) {
		return declarationBinding.getTarget(getRoot().getBuildContext());
	}

	public void setDeclarationBinding(Binding declarationBinding) {
		assert declarationBinding != null;
		this.declarationBinding = declarationBinding;
	}

	@Override
	public String toString() {
		// Produces text such as ASTNamespaceQualifier: foo [id], adding the bracketed binding id
		// only when both the binding and its id are non-null.
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName())
				.append(": ").append(getNameNode().getName());
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null)
			sb.append(" [").append(getDeclarationBinding().getId().getId())
					.append("]");
		return sb.toString();
	}
};
