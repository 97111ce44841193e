/*
 * Binds a namespace qualifier in two stages: first to a namespace declaration by name, then, if
 * that returns ERROR, to a variable whose type is named Namespace. The qualifiers *, public and @*
 * are never looked up and get NO_REF. A qualifier matching neither stage gets NO_REF when its
 * parent is a compilation condition, and ERROR otherwise.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.ICompilationCondition;
import com.mitator.fdt.core.outermodel.AbstractVariableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTNamespaceQualifier;

public class NamespaceBinder extends AbstractBinder {
	
	public NamespaceBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean isResponsibleFor(Object node) {
		return node instanceof ASTNamespaceQualifier;
	}

	@Override
	public void bind(Object node) {
		ASTNamespaceQualifier namespaceQualifier = (ASTNamespaceQualifier)node;
		if (canHaveBinding(namespaceQualifier)) {
			tryToBindToNamespace(namespaceQualifier);
		} else {
			namespaceQualifier.setDeclarationBinding(Binding.NO_REF);
		}
	}

	/**
	 * Tests the first token's image, so only those exact texts are excluded.
	 */
	private boolean canHaveBinding(ASTNamespaceQualifier namespaceQualifier) {
		return (   ! namespaceQualifier.first.getImage().equals("*") 
				&& ! namespaceQualifier.first.getImage().equals("public")
				&& ! namespaceQualifier.first.getImage().equals("@*"));
	}

	private void tryToBindToNamespace(ASTNamespaceQualifier namespaceQualifier) {
		Binding bindingToNamespaceDeclaration = computeDirectNamespaceBinding(namespaceQualifier);
		if (bindingToNamespaceDeclaration != Binding.ERROR) {
			namespaceQualifier.setDeclarationBinding(bindingToNamespaceDeclaration);
		} else {
			tryToBindToNamespaceVariable(namespaceQualifier);
		} 
	}

	private Binding computeDirectNamespaceBinding(
			ASTNamespaceQualifier namespaceQualifier) {
		return queryService.computeNamespaceBinding(namespaceQualifier.getNameNode());
	}

	/**
	 * The variable check comes before the compilation-condition fallback, so a Namespace variable
	 * is bound even under a condition.
	 */
	private void tryToBindToNamespaceVariable(ASTNamespaceQualifier namespaceQualifier) {
		Binding bindingToNamespaceVariable = computeBindingToVariable(namespaceQualifier);
		if (isNamespaceVariable(bindingToNamespaceVariable)) {
			namespaceQualifier.setDeclarationBinding(bindingToNamespaceVariable);
		} else if (namespaceQualifier.getNodeParent() instanceof ICompilationCondition) {
			namespaceQualifier.setDeclarationBinding(Binding.NO_REF);
		} else {
			namespaceQualifier.setDeclarationBinding(Binding.ERROR);
		}
	}

	/**
	 * The name node's text is looked up within the binding context computed for the qualifier
	 * itself.
	 */
	private Binding computeBindingToVariable(ASTNamespaceQualifier namespaceQualifier) {
		return queryService.computeVariableBinding(namespaceQualifier.getNameNode().getName(),
			queryService.computeASBindingContext(namespaceQualifier));
	}

	/**
	 * ERROR returns false at once. Otherwise the target's type name must equal the exact text
	 * Namespace.
	 */
	private boolean isNamespaceVariable(Binding bindingToNamespaceVariable) {
		if (bindingToNamespaceVariable == Binding.ERROR) return false;
		IOuterModelElement varaibleModel = bindingToNamespaceVariable.getTarget(queryService.getBuildContext());
		String varType = ((AbstractVariableModel)varaibleModel).getType().getName();
		return varType.equals("Namespace");
	}

}
