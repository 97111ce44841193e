/*
 * Declares string IDs for declaration problems such as duplicate members, functions, constructors
 * and variables, shadowing, parameter order, unused private or local names, and accessor
 * mismatches, each built as BASE plus a suffix.
 */
package com.mitator.fdt.core.parser.problems;

public interface IDeclarationProblems {
	/**
	 * Every ID below starts with this prefix, which differs from the BASE of the other problem
	 * groups.
	 */
	public static final String BASE = "com.mitator.fdt.declarations.";

	public static final String DUPLICATE_MEMBER = BASE + "duplicateMember";

	public static final String GETTER_OR_SETTER_MAY_NOT_HAVE_SAME_NAME_AS_FIELD = BASE
			+ "getterOrSetterMayNotHaveSameNameAsField";

	public static final String DUPLICATE_FUNCTION = BASE + "duplicateFunction";

	public static final String DUPLICATE_CONSTRUCTOR = BASE
			+ "duplicateConstructor";

	public static final String DUPLICATE_VARIABLE = BASE + "duplicateVariable";

	public static final String VARIABLE_SHADOWS_FIELD = BASE
			+ "variableShadowsField";

	public static final String AMBIGUOUS_VARIABLE_NAME = BASE
			+ "ambiguousVariableName";

	public static final String REQUIRED_PARAMETERS_NOT_PERMITTED_AFTER_DEFAULT = BASE
			+ "requiredParametersNotPermittedAfterDefault";

	public static final String PRIVATE_VARIABLE_NEVER_USED = BASE
			+ "privateVariableNeverUsed";
	public static final String PRIVATE_FUNCTION_NEVER_USED = BASE
			+ "privateFunctionNeverUsed";
	/**
	 * The value ends in localVariableNeverUsed, without the "Is" of the constant name;
	 * PARAMETER_IS_NEVER_USED likewise ends in parameterNeverUsed.
	 */
	public static final String LOCAL_VARIABLE_IS_NEVER_USED = BASE
			+ "localVariableNeverUsed";
	public static final String PARAMETER_IS_NEVER_USED = BASE
			+ "parameterNeverUsed";

	public static final String ACCESSOR_TYPES_MUST_MATCH = BASE
			+ "accessorTypesMustMatch";
	public static final String INVALID_ETTER_SIGNATURE = BASE
			+ "invalidEtterSignature";
}
