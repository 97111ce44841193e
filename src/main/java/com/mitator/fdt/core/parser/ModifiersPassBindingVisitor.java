package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;

public class ModifiersPassBindingVisitor extends AbstractASTVisitor {

	private IBindingStrategy bindingStrategy;

	public ModifiersPassBindingVisitor(IProject project) {
		// The project must adapt to IFlashProject. A null adapter makes the next line throw
		// NullPointerException.
		IFlashProject fproject = project
				.getAdapter(IFlashProject.class);
		bindingStrategy = fproject.getServiceFactory().getBindingStrategy();
	}

	/**
	 * <p>
	 * Fire bindings lazily because we don't want to bind in middle of building
	 * AST.
	 * </p>
	 * <p>
	 * Note: Currently we do overhead a bit by visiting and binding library
	 * classes too.</br> Maybe its better t strategy to use a readLock on
	 * CU.getPackageName and return false when title in project is matching.
	 * This would be an big performance gain.
	 * </p>
	 */
	public boolean visitEnter(INode node) {
		// Returning false prunes the whole subtree, so modifier names below component setups or
		// primary expressions are not bound in this pass.
		if (node instanceof IComponentSetup) {
			return false;
		} else if (node instanceof IPrimaryExpression) {
			return false;
		} else if (node instanceof IModifierName) {
			bindingStrategy.bind(node);
		}

		// Children of bound modifier names and of all other nodes are still visited.
		return true;
	}

}
