/*
 * Walks a tree and asks the project's binding strategy to bind each bindable node that is not yet
 * bound successfully. Nodes that already bound are left alone. Component setup nodes return false
 * before any binding.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.parser.IBindingStrategy;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;

public class SecondPassBindingVisitor extends AbstractASTVisitor {
	private IBindingStrategy bindingStrategy;

	public SecondPassBindingVisitor(IProject project) {
		// The project must adapt to IFlashProject; the strategy is fetched once and used for every
		// node.
		bindingStrategy = project.getAdapter(IFlashProject.class).getServiceFactory()
				.getBindingStrategy();
	}
	
	@Override
	public boolean visitEnter(INode node) {
		if(node instanceof IComponentSetup)
			return false;
		if(node.isBindable() && !node.isBoundSuccessful()) {
			bindingStrategy.bind(node);
		}
		return true;
	}
	
	public boolean visitLeave(INode node) {
		return true;
	}
}
