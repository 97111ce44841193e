/*
 * Declares string IDs for type problems such as missing type annotations, incompatible types,
 * missing returns, wrong argument counts, and parameter or return types that do not match. Each is
 * the typeProblems BASE plus a suffix.
 */
package com.mitator.fdt.core.parser.problems;

public interface ITypeProblems
{
	public static final String BASE = "com.mitator.fdt.typeProblems.";

	public static final String FUNCTION_WITHOUT_TYPE = BASE
		+ "functionWithoutType";

	public static final String VARIABLE_WITHOUT_TYPE = BASE
		+ "variableWithoutType";

	public static final String TYPES_ARE_NOT_COMPATIBLE = BASE
		+ "typesAreNotCompatible";

	public static final String MISSING_RETURN_STATEMENT = BASE
		+ "missingReturnStatement";

	public static final String ASSIGN_OBJECT_TO_TYPE = BASE
		+ "assignObjectToType";

	public static final String WRONG_NUMBER_OF_ARGUMENTS = BASE
		+ "wrongNumberOfArguments";

	/**
	 * The value's suffix is constructorMayHaveNotType, and below it is parameterDoNotMatch,
	 * neither of which echoes its constant name, so compare IDs through the constants.
	 */
	public static final String CONSTRUCTOR_WITH_TYPE = BASE
		+ "constructorMayHaveNotType";

	public static final String PARAMETERS_DO_NOT_MATCH = BASE
		+ "parameterDoNotMatch";

	public static final String RETURNTYPES_DO_NOT_MATCH = BASE
		+ "returnTypesDoNotMatch";
}
