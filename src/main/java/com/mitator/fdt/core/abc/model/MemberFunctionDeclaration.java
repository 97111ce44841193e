package com.mitator.fdt.core.abc.model;

/**
 * Base interface representing a functional data field.
 */
public interface MemberFunctionDeclaration extends MemberDeclaration, FunctionDeclaration
{

	/**
	 * @return whether this getter, setter or method is declared final.
	 */
	boolean isFinal();

	/**
	 * @return whether this getter, setter or method has been overridden using the 'override' qualifier.
	 */
	boolean isOverridden();

}
