/*
 * Source action that returns the namespace binding a namespace declaration refers to.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

public class GetReferingNamespaceDeclarationBindingAction implements IASSourceAction{

	
	@Override
	public Object performOnAS(INode node) {
		if(node instanceof INamespaceDeclaration)
		{
			INamespaceDeclaration decl = (INamespaceDeclaration) node;
			return decl.getReferingNamespaceBinding();
		}
		return Binding.ERROR;
	}

	@Override
	public IActionId getId() {
		return InternalCoreActions.GET_REF_NAMESPACE;
	}

}
