/*
 * Supplies TypeDeclarationFactory with the class sentinel for missing types and builds
 * ClassDeclarationImpl from trait, instance and class records. It accepts only the instance
 * records that isClass approves.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.ClassDeclaration;

public class ClassDeclarationFactory extends
		TypeDeclarationFactory<ClassDeclaration> {
	public ClassDeclaration getUnexistantType() {
		return ClassDeclaration.UNEXISTANT;
	}

	public ClassDeclaration createImplementation(ABCViewImpl view,
			TraitInfo traitInfo, InstanceInfo instanceInfo, ClassInfo classInfo) {
		return new ClassDeclarationImpl(view, traitInfo, instanceInfo,
				classInfo);
	}

	/**
	 * Decides which instance records this factory turns into classes; the interface factory
	 * applies isInterface instead.
	 */
	public boolean shouldCreateTypeFor(InstanceInfo instanceInfo) {
		return isClass(instanceInfo);
	}
}
