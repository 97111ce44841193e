/*
 * Supplies TypeDeclarationFactory with the interface sentinel for missing types and builds
 * InterfaceDeclarationImpl from trait, instance and class records. It accepts only the instance
 * records that isInterface approves.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;

public class InterfaceDeclarationFactory extends
		TypeDeclarationFactory<InterfaceDeclaration> {
	public InterfaceDeclaration getUnexistantType() {
		return InterfaceDeclaration.UNEXISTANT;
	}

	public InterfaceDeclaration createImplementation(ABCViewImpl view,
			TraitInfo traitInfo, InstanceInfo instanceInfo, ClassInfo classInfo) {
		return new InterfaceDeclarationImpl(view, traitInfo, instanceInfo,
				classInfo);
	}

	/**
	 * This isInterface test is the only way this factory's selection differs from the class
	 * factory's.
	 */
	public boolean shouldCreateTypeFor(InstanceInfo instanceInfo) {
		return isInterface(instanceInfo);
	}
}
