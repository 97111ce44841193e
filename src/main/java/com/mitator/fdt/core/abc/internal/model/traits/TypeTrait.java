/*
 * Resolves a class trait, which Trait.create builds for kind 4, into a type declaration. It reads
 * the class index from the trait data and hands the matching instance and class records to
 * TypeDeclarationImpl.create.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.TypeDeclarationImpl;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitClassInfo;

public class TypeTrait extends Trait
{

	public TypeTrait(ABCViewImpl view, TraitInfo trait)
	{
		super(view, trait);
	}

	@Override
	public DeclarationImpl resolveElement()
	{
		ABC abc = view.getABC();
		TraitClassInfo type = (TraitClassInfo) traitInfo.data;
		// The same index addresses both instanceInfo and classInfo, so the two arrays must line up
		// entry for entry; an index past either array throws.
		int classIndex = type.classi;
		InstanceInfo instance = abc.instanceInfo[classIndex];
		ClassInfo clazz = abc.classInfo[classIndex];
		return TypeDeclarationImpl.create(view, traitInfo, instance, clazz);
	}
}
