/*
 * Runs an early binding pass over an AST with the project's binding strategy. A component setup
 * node is bound as a whole and its children are skipped. Import names and basic type references
 * are bound one by one, and traversal goes on into every other node.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IBasicTypeReference;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.parser.IBindingStrategy;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;

public class FirstPassBindingVisitor extends AbstractASTVisitor {

	private IBindingStrategy bindingStrategy;

	public FirstPassBindingVisitor(final IProject project) {
		bindingStrategy = project.getAdapter(IFlashProject.class)
				.getServiceFactory().getBindingStrategy();
	}

	public boolean visitEnter(final INode node) {
		if (node instanceof IComponentSetup) {
			bindingStrategy.bind(node);
			return false;
		}
		// Primary expressions are descended into without being bound, even if they also match one
		// of the kinds below.
		if (node instanceof IPrimaryExpression) {
			return true;
		}
		if (node instanceof IImportName) {
			bindingStrategy.bind(node);
		} else if (node instanceof IBasicTypeReference) {
			bindingStrategy.bind(node);
		}


		return true;
	}

}
