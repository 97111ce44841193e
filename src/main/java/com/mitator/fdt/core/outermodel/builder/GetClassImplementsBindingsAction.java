/*
 * Source action that collects the declaration bindings of the types named in a class declaration's
 * implements clause.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

import java.util.ArrayList;
import java.util.List;

public class GetClassImplementsBindingsAction implements IASSourceAction {

	/**
	 * Returns an empty list, never null, for non-class nodes or a missing implements clause.
	 * References whose binding is null are dropped, so the list can be shorter than the clause.
	 */
	public Object performOnAS(INode node) {
		List<Binding> result = new ArrayList<Binding>();
		if (node instanceof IClassDeclaration) {
			IClassDeclaration classDecl = (IClassDeclaration) node;
			List<ITypeReference> implementsTypeReferences = classDecl
					.getImplementsTypeReferences();
			if (implementsTypeReferences == null) {
				return result;
			}
			for (ITypeReference tr : implementsTypeReferences) {
				Binding declarationBinding = tr.getDeclarationBinding();
				if (declarationBinding != null)
					result.add(declarationBinding);
			}
			return result;
		}
		return result;
	}

	/**
	 * Shares GET_CLASS_IMPLEMENTS with the compiled-library counterpart, so callers get the same
	 * result shape from source or library classes.
	 */
	public IActionId getId() {
		return InternalCoreActions.GET_CLASS_IMPLEMENTS;
	}

}
