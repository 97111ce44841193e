/*
 * Compiled-library counterpart: collects bindings of an interface model's super targets, as
 * resolved through the build context.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

import java.util.ArrayList;
import java.util.List;

public class GetInterfaceSuperSWCBindingsAction implements ISWCSourceAction{

	@Override
	public Object performOnSWC(IOuterModelElement element, IBuildContext buildContext) {
		List<Binding> result = new ArrayList<Binding>();
		if(element instanceof IInterfaceModel)
		{
			IInterfaceModel interDecl = (IInterfaceModel) element;
			for(IInterfaceModel reference: interDecl.getSuperTargets(buildContext)) {
				Binding binding = reference.getDeclarationBinding();
				if(binding != null && binding.canBeResolved())
					result.add(binding);
			}
			return result;
		}
		return result;
	}

	@Override
	public IActionId getId() {
		return InternalCoreActions.GET_INTERFACE_SUPER;
	}

}
