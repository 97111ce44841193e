/*
 * Resolves a getter trait, which Trait.create builds for kind 2, into a GetterDeclarationImpl. The
 * method index in the trait data selects the accessor's MethodInfo from the view's ABC method
 * table.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.GetterDeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitMethodInfo;

public class GetterTrait extends Trait
{

	public GetterTrait(ABCViewImpl view, TraitInfo trait)
	{
		super(view, trait);
	}

	@Override
	public DeclarationImpl resolveElement()
	{
		ABC abc = view.getABC();
		// The cast throws ClassCastException if the trait data is not a TraitMethodInfo, and
		// getterId must lie within the methodInfo array or the lookup throws.
		TraitMethodInfo getter = (TraitMethodInfo) traitInfo.data;
		int getterId = getter.method;
		MethodInfo getterMethod = abc.methodInfo[getterId];
		return new GetterDeclarationImpl(view, traitInfo, getterMethod);
	}
}
