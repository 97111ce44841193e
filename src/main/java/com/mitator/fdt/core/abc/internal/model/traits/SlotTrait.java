/*
 * Resolves a slot trait, which Trait.create builds for kind 0, into a declaration backed by its
 * TraitSlotInfo. The trait type picks a variable declaration for MASTER and a field declaration
 * otherwise, both built with a false flag.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.FieldDeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.VariableDeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitSlotInfo;

public class SlotTrait extends Trait
{

	/**
	 * Only MASTER is compared, so a null type falls to the field branch.
	 */
	private final TraitType traitType;

	public SlotTrait(ABCViewImpl view, TraitInfo trait, TraitType traitType)
	{
		super(view, trait);
		this.traitType = traitType;
	}

	@Override
	public DeclarationImpl resolveElement()
	{
		TraitSlotInfo slotInfo = (TraitSlotInfo) traitInfo.data;
		if (traitType == TraitType.MASTER)
			return new VariableDeclarationImpl(view, traitInfo, slotInfo, false);

		return new FieldDeclarationImpl(view, traitInfo, slotInfo, false);
	}
}
