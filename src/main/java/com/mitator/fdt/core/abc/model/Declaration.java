package com.mitator.fdt.core.abc.model;

/**
 * Root of all declarations.
 */
public interface Declaration extends ABCElement
{

	/**
	 * Unqualified name; MasterDeclaration.getQualifiedName gives the package-prefixed form.
	 */
	String getName();

}
