/*
 * A node for a use statement whose namespace name is child 0. It keeps a binding to the namespace
 * declaration that starts as Binding.ERROR and returns to it on unbind. Reference searches walk a
 * given subtree with a ReferenceFinderVisitor seeded with this binding and return what the visitor
 * collected.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

public class ASTUseStatement extends SimpleNode implements IUseStatement {
	protected IToken nameToken;

	/**
	 * Kept alongside the binding and cleared together with it in unbind.
	 */
	@Deprecated
	private INamespaceDeclaration declaration;

	private Binding declarationBinding;

	public ASTUseStatement(int id) {
		super(id);
		declarationBinding = Binding.ERROR;
	}

	public ASTUseStatement(AbstractParser p, int id) {
		super(p, id);
		declarationBinding = Binding.ERROR;
	}

	@Override
	public void unbind() {
		declarationBinding = Binding.ERROR;
		declaration = null;
	}

	@Deprecated
	public IDeclaration getDeclaration() {
		return declaration;
	}

	public boolean isBoundSuccessful() {
		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		} else {
			return false;
		}
	}

	public INamespaceName getNameNode() {
		return (INamespaceName) getChild(0);
	}

	protected String getName() {
		return getNameNode().getName();
	}

	@Deprecated
	public void setDeclaration(IDeclaration declaration) {
		this.declaration = (INamespaceDeclaration) declaration;
	}

	public boolean isBindable() {
		return true;
	}

	/**
	 * Runs even when unbound, in which case the visitor is seeded with Binding.ERROR.
	 */
	public List<CommonNode> getReferences(INode node) {
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(
				getDeclarationBinding());
		node.accept(visitor);
		return visitor.getReferences();
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(
				getDeclarationBinding());
		node.accept(visitor);
		return visitor.getReferences();
	}

	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	/**
	 * Resolves through the root node's build context; the argument is not used.
	 */
	public IOuterModelElement getDeclarationTarget(IBuildContext buildContext) {
		return declarationBinding.getTarget(getRoot().getBuildContext());
	}

	public void setDeclarationBinding(Binding binding) {
		// This check runs only when Java assertions are enabled.
		assert binding != null;
		this.declarationBinding = binding;
	}

	public String toString() {
		// getName reads child 0, so this needs the name child to be present.
		StringBuffer result = new StringBuffer("UseStatement: " + getName());
		if ((getDeclarationBinding() != null)
				&& (getDeclarationBinding().getId() != null)) {
			result.append(" [");
			result.append(getDeclarationBinding().getId().getId());
			result.append("]");
		}
		return result.toString();
	}
}
