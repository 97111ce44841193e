package com.mitator.fdt.core.abc.model;

public interface VariableDeclaration extends Declaration
{

	/**
	 * @return name of the type or <code>*</code> if none is defined.
	 */
	QualifiedName getTypeName();

	boolean isConstant();

	boolean hasDefaultValue();
	
	/**
	 * String form of the default; read it together with hasDefaultValue.
	 */
	String getDefaultValue();
}
