/*
 * Base for factories that decide, for each instance record, whether to build a type declaration of
 * kind T, build it from trait, instance and class records, and return a fixed unexistant type. The
 * helper methods split classes from interfaces on the instance flags.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.TypeDeclaration;

public abstract class TypeDeclarationFactory<T extends TypeDeclaration> {

	public abstract boolean shouldCreateTypeFor(InstanceInfo instanceInfo);

	public abstract T createImplementation(ABCViewImpl view,
			TraitInfo traitInfo, InstanceInfo instanceInfo, ClassInfo classInfo);

	public abstract T getUnexistantType();

	protected final boolean isClass(InstanceInfo instanceInfo) {
		// Every instance record without the interface flag counts as a class.
		return !isInterface(instanceInfo);
	}

	protected final boolean isInterface(InstanceInfo instanceInfo) {
		// 4 is the interface flag of an instance
		if ((instanceInfo.flags & 4) != 0) {
			return true;
		}
		return false;
	}

}
