/*
 * Source action that collects bindings of an interface declaration's super interfaces.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

import java.util.ArrayList;
import java.util.List;

public class GetInterfaceSuperBindingsAction implements IASSourceAction{

	@Override
	public Object performOnAS(INode node) {
		List<Binding> result = new ArrayList<Binding>();
		if(node instanceof IInterfaceDeclaration)
		{
			IInterfaceDeclaration interDecl = (IInterfaceDeclaration) node;
			for (ITypeReference reference : interDecl.getSuperInterfaceReferences()) {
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
