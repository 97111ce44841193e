/*
 * Resolves a method trait, which Trait.create builds for kind 1 only when the trait type is
 * MEMBER, into a MethodDeclarationImpl. It looks up the method index from the trait data in the
 * view's ABC method table.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.MethodDeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitMethodInfo;

public class MethodTrait extends Trait
{

	public MethodTrait(ABCViewImpl view, TraitInfo trait)
	{
		super(view, trait);
	}

	@Override
	public DeclarationImpl resolveElement()
	{
		ABC abc = view.getABC();
		// The cast throws ClassCastException if the data is not a TraitMethodInfo, and an
		// out-of-range methodId throws on the array lookup.
		TraitMethodInfo method = (TraitMethodInfo) traitInfo.data;
		int methodId = method.method;
		MethodInfo methodInfo = abc.methodInfo[methodId];
		return new MethodDeclarationImpl(view, traitInfo, methodInfo);
	}
}
