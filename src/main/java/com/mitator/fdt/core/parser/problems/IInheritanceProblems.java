/*
 * Declares string IDs for inheritance problems such as a broken hierarchy, a type extending
 * itself, unimplemented or ambiguous functions, and modifiers on implemented methods.
 */
package com.mitator.fdt.core.parser.problems;

public interface IInheritanceProblems {

	public static final String BASE = "com.mitator.fdt.inheritance.";

	public static final String TYPE_HIRARCHIE_BROKEN = BASE
			+ "typeHirarchieBroken";

	public static final String CLASS_EXTENDS_ITSELF = BASE
			+ "classExtendsItself";
	
	public static final String INTERFACE_EXTENDS_ITSELF = BASE
			+ "interfaceExtendsItself";

	public static final String UNIMPLEMENTED_FUNCTION = BASE
			+ "unimplementedFunction";
	
	public static final String AMBIGUOUS_FUNCTIONS = BASE
			+ "ambiguousFunctions";

	/**
	 * The value's suffix is onlyPublicOnImplementedMethods, which is shorter than the constant
	 * name.
	 */
	public static final String ONLY_PUBLIC_ALLOWED_ON_IMPLEMENTED_METHODS = BASE
			+ "onlyPublicOnImplementedMethods";
}
