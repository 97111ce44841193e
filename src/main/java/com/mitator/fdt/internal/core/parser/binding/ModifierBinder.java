/*
 * Binds a custom-namespace modifier name to its namespace declaration through the query service.
 * Other modifier names get no declaration binding.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTModifierName;

public class ModifierBinder extends AbstractBinder {

	public ModifierBinder(IASBindingQueryService queryService) {
		super(queryService);
	}
	
	@Override
	public boolean isResponsibleFor(Object node) {
		return node instanceof ASTModifierName;
	}

	@Override
	public void bind(Object node) {
		ASTModifierName modifierName = (ASTModifierName)node;
		if (modifierName.isCustomNamespace()) {
			// Whatever binding the query returns is stored as is.
			Binding binding = queryService.computeNamespaceBinding(modifierName);
			modifierName.setDeclarationBinding(binding);
		}
	}

}
