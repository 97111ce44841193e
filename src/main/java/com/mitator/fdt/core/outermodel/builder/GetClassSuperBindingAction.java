/*
 * Source action that returns a class declaration's superclass binding.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

public class GetClassSuperBindingAction implements IASSourceAction {

	/**
	 * The binding is returned as the declaration holds it, which may be null; any non-class node
	 * yields null.
	 */
	public Object performOnAS(INode node) {
		if (node instanceof IClassDeclaration) {
			IClassDeclaration classDecl = (IClassDeclaration) node;
			return classDecl.getSuperBinding();
		}
		return null;
	}

	public IActionId getId() {
		return InternalCoreActions.GET_CLASS_SUPER;
	}

}
