package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantParameterDeclaration;

/**
 *         Object interface offering access to the (semantic) representation of a
 *         parameter declaration.
 */
public interface ParameterDeclaration extends Declaration
{

	public static ParameterDeclaration UNEXISTANT = new UnexistantParameterDeclaration();

	@Override
	String getName();

	/**
	 * @return name of the parameter type or <code>*</code> if none is defined.
	 */
	QualifiedName getType();

	boolean hasDefaultValue();

	/**
	 * String form of the default; read it together with hasDefaultValue.
	 */
	String getDefaultValue();
}
