/*
 * Resolves a function trait to a FunctionDeclarationImpl by following the trait's method index
 * into the ABC method table held by the view. Trait.create builds this class for kind 5, and for
 * kind 1 when the trait type is not MEMBER.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.FunctionDeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitMethodInfo;

public class FunctionTrait extends Trait
{

	public FunctionTrait(ABCViewImpl view, TraitInfo trait)
	{
		super(view, trait);
	}

	@Override
	public DeclarationImpl resolveElement()
	{
		ABC abc = view.getABC();
		// The cast throws ClassCastException if the trait data is not a TraitMethodInfo.
		TraitMethodInfo function = (TraitMethodInfo) traitInfo.data;
		int methodId = function.method;
		// The index is not range-checked, so an id outside methodInfo throws
		// ArrayIndexOutOfBoundsException.
		MethodInfo method = abc.methodInfo[methodId];
		return new FunctionDeclarationImpl(view, traitInfo, method);
	}
}
