/*
 * Compiled-library counterpart of the implements action: collects bindings of the interfaces a
 * class model implements, as resolved through a build context.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

import java.util.ArrayList;
import java.util.List;

public class GetClassImplementsSWCBindingsAction implements ISWCSourceAction {


	/**
	 * Returns an empty list, never null, for non-class elements or when no targets are found.
	 * Interfaces whose binding is null are left out, so the list can be shorter than the
	 * implemented set.
	 */
	public Object performOnSWC(IOuterModelElement element, IBuildContext buildContext) {
		List<Binding> result = new ArrayList<Binding>();
		if (element instanceof IClassModel) {
			IClassModel classDecl = (IClassModel) element;
			List<IInterfaceModel> implementsTypeReferences = classDecl
					.getImplementsTargets(buildContext);
			if (implementsTypeReferences == null) {
				return result;
			}
			for (IInterfaceModel tr : implementsTypeReferences) {
				Binding declarationBinding = tr.getDeclarationBinding();
				if (declarationBinding != null)
					result.add(declarationBinding);
			}
			return result;
		}
		return result;
	}

	/**
	 * Same id as the source-based implements action, keeping both interchangeable for callers.
	 */
	public IActionId getId() {
		return InternalCoreActions.GET_CLASS_IMPLEMENTS;
	}

}
