/*
 * Turns a constant trait's slot record into a declaration. resolveElement reads the value kind
 * from the trait's TraitSlotInfo. For the value kinds in the listed set, it builds a variable or
 * field declaration with a true flag, choosing between them by the trait type given at
 * construction. Any other value kind yields a namespace declaration.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.FieldDeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.NamespaceDecarationImpl;
import com.mitator.fdt.core.abc.internal.model.VariableDeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitSlotInfo;

public class ConstantTrait extends Trait
{

	/**
	 * Only MASTER is tested, so MEMBER or null leads to a field declaration.
	 */
	private final TraitType traitType;

	public ConstantTrait(ABCViewImpl view, TraitInfo trait, TraitType traitType)
	{
		super(view, trait);
		this.traitType = traitType;
	}

	@Override
	public DeclarationImpl resolveElement()
	{
		TraitSlotInfo slotInfo = (TraitSlotInfo) traitInfo.data;
		// For example, a vkind of 11 takes the variable or field branch, while a vkind of 8 is not
		// in the set and falls through to the namespace declaration.
		int valueKind = slotInfo.vkind;
		// any other value kind is treated as a namespace constant
		if ((valueKind == 3) || (valueKind == 4) || (valueKind == 6) || (valueKind == 1) || (valueKind == 11) || (valueKind == 10) || (valueKind == 12) || (valueKind == 0))
		{
			// These are the same constructor arguments SlotTrait passes, except that the final
			// flag is true here and false there.
			if (traitType == TraitType.MASTER)
				return new VariableDeclarationImpl(view, traitInfo, slotInfo, true);
			return new FieldDeclarationImpl(view, traitInfo, slotInfo, true);
		}
		return new NamespaceDecarationImpl(view, traitInfo, slotInfo);
	}
}
