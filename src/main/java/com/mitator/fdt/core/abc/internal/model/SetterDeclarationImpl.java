/*
 * Setter node: it passes its trait and method record straight to AbstractFunctionDeclarationImpl
 * and adds only the SetterDeclaration type.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.SetterDeclaration;

public class SetterDeclarationImpl extends AbstractFunctionDeclarationImpl
		implements SetterDeclaration {

	public SetterDeclarationImpl(ABCViewImpl view, TraitInfo traitInfo,
			MethodInfo methodInfo) {
		super(view, traitInfo, methodInfo);
	}
}
