/*
 * Interface node of the declaration model: it passes its trait, instance and class records
 * unchanged to TypeDeclarationImpl and adds only the InterfaceDeclaration type.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;

public class InterfaceDeclarationImpl extends TypeDeclarationImpl implements
		InterfaceDeclaration {

	public InterfaceDeclarationImpl(ABCViewImpl view, TraitInfo traitInfo,
			InstanceInfo instanceInfo, ClassInfo classInfo) {
		super(view, traitInfo, instanceInfo, classInfo);
	}
}
