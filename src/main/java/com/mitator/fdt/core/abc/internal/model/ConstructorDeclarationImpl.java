/*
 * Class constructor model built through the name-only function constructor, so it has no
 * namespace, no return type name, no metadata and no modifiers.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.model.ConstructorDeclaration;

public class ConstructorDeclarationImpl extends
		AbstractFunctionDeclarationImpl implements ConstructorDeclaration {

	public ConstructorDeclarationImpl(ABCViewImpl view, String name,
			MethodInfo methodInfo) {
		super(view, name, methodInfo);
	}
}
