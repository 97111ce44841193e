/*
 * Source action that finds the custom namespace binding named among a declaration's modifiers.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

import java.util.List;

public class GetNamespaceDeclarationBindingAction implements IASSourceAction{

	/**
	 * There are three outcomes. An empty modifier list gives Binding.NO_REF, and the first
	 * custom-namespace modifier gives its binding. Anything else gives null: a non-declaration
	 * node, a null modifier list, or modifiers with no custom namespace.
	 */
	public Object performOnAS(INode node) {
		if(node instanceof IDeclaration)
		{
			IDeclaration decl = (IDeclaration) node;
			List<IModifierName> modifiers = decl.getModifierNames();
			if(modifiers != null)
			{
				if(modifiers.isEmpty())
					return Binding.NO_REF;
				for (IModifierName modifier : modifiers) {
					if(modifier.isCustomNamespace())
						return modifier.getDeclarationBinding();
				}
			}
		}
		return null;
	}

	public IActionId getId() {
		return InternalCoreActions.GET_NAMESPACE;
	}

}
