/*
 * Source action for COMPUTE_TARGETS on ActionScript trees. From any node it reaches the root and
 * its master declaration, and reads that declaration's binding. It passes the binding as the self
 * binding to a CollectCalleesASVisitor walked over the whole root, and returns the visitor's
 * collected callees.
 */
package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.builder.CollectCalleesASVisitor;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class ComputeTargetsASAction implements IASSourceAction {

	public IActionId getId() {
		return CoreActions.COMPUTE_TARGETS;
	}

	public Object performOnAS(INode node) {
		// Starting from the root makes the result the same whichever node of the file is passed
		// in.
		IRoot root = (IRoot) node.getRoot();
		IDeclaration masterDeclaration = root.getMasterDeclaration();
		Binding selfBinding;
		if (masterDeclaration instanceof INamespaceDeclaration) {
			selfBinding = ((INamespaceDeclaration) masterDeclaration)
					.getDeclarationBinding();
		} else if (masterDeclaration instanceof IFunctionDeclaration) {
			selfBinding = ((IFunctionDeclaration) masterDeclaration)
					.getDeclarationBinding();
		} else if (masterDeclaration instanceof IVariableDeclaration) {
			selfBinding = ((IVariableDeclaration) masterDeclaration)
					.getDeclarationBinding();
		} else {
			selfBinding = ((ITypeDeclaration) masterDeclaration)
					.getDeclarationBinding();
		}
		CollectCalleesASVisitor visitor = new CollectCalleesASVisitor(
				selfBinding);
		root.accept(visitor);
		return visitor.getCallees();
	}

}
