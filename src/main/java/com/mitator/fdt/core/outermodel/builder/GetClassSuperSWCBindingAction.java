/*
 * Compiled-library counterpart of the superclass action: gets a class model's super target through
 * the build context and returns that target's binding.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

public class GetClassSuperSWCBindingAction implements ISWCSourceAction {

	public Object performOnSWC(IOuterModelElement element, IBuildContext buildContext) {
		// Non-class elements yield null; class models go through getSuperTarget and then its
		// declaration binding.
		if (element instanceof IClassModel) {
			IClassModel classDecl = (IClassModel) element;
			return classDecl.getSuperTarget(buildContext).getDeclarationBinding();
		}
		return null;
	}

	public IActionId getId() {
		return InternalCoreActions.GET_CLASS_SUPER;
	}

}
