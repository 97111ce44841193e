/*
 * Resolves a setter trait, which Trait.create builds for kind 3, into a SetterDeclarationImpl. The
 * method index in the trait data picks the accessor's MethodInfo from the view's ABC method table.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.SetterDeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitMethodInfo;

public class SetterTrait extends Trait
{

	public SetterTrait(ABCViewImpl view, TraitInfo trait)
	{
		super(view, trait);
	}

	@Override
	public DeclarationImpl resolveElement()
	{
		ABC abc = view.getABC();
		// The cast throws ClassCastException if the data is not a TraitMethodInfo, and setterId
		// must lie within methodInfo or the lookup throws.
		TraitMethodInfo setter = (TraitMethodInfo) traitInfo.data;
		int setterId = setter.method;
		MethodInfo setterMethod = abc.methodInfo[setterId];
		return new SetterDeclarationImpl(view, traitInfo, setterMethod);
	}
}
