/*
 * Wraps one trait record. The static create factory masks the raw kind and picks a subclass, and
 * that subclass later turns the stored TraitInfo into a DeclarationImpl through resolveElement.
 * Callers call create first, then resolveElement. The view and the trait record are fixed at
 * construction and read by every subclass.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;

public abstract class Trait
{

	public static Trait create(ABCViewImpl view, TraitInfo trait, TraitType traitType)
	{

		// the lower four bits hold the trait kind
		int kind = trait.kind & 0xF;

		// For example, a kind byte of 0x21 masks to 1, which gives MethodTrait for MEMBER and
		// FunctionTrait for MASTER.
		switch (kind)
		{
		case 0:
			return new SlotTrait(view, trait, traitType);
		case 1:
			if (traitType == TraitType.MEMBER) {
				return new MethodTrait(view, trait);
			} else {
				return new FunctionTrait(view, trait);
			}
		case 2:
			return new GetterTrait(view, trait);
		case 3:
			return new SetterTrait(view, trait);
		case 4:
			return new TypeTrait(view, trait);
		case 5:
			return new FunctionTrait(view, trait);
		case 6:
			return new ConstantTrait(view, trait, traitType);
		}
		// Masked kinds 7 to 15 reach this line.
		throw new RuntimeException("No trait for kind " + kind + ".");
	}

	protected final ABCViewImpl view;
	protected final TraitInfo traitInfo;

	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	Trait(ABCViewImpl view, TraitInfo trait)
	{
		this.view = view;
		this.traitInfo = trait;
	}

	/**
	 * Trait itself stores no result, so each call builds its declaration from traitInfo again.
	 */
	public abstract DeclarationImpl resolveElement();
}
