/*
 * Getter accessor built through the trait-based function constructor, so its return type,
 * namespace, metadata and final and override flags come from the trait and method records.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.GetterDeclaration;

public class GetterDeclarationImpl extends AbstractFunctionDeclarationImpl
		implements GetterDeclaration {

	public GetterDeclarationImpl(ABCViewImpl view, TraitInfo traitInfo,
			MethodInfo methodInfo) {
		super(view, traitInfo, methodInfo);
	}

}
