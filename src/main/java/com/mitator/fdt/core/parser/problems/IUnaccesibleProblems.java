/*
 * Declares three string IDs for references to variables, functions or types that cannot be
 * accessed, each built as the unaccessible BASE plus a suffix.
 */
package com.mitator.fdt.core.parser.problems;

public interface IUnaccesibleProblems {
	public static final String BASE = "com.mitator.fdt.unaccessible.";

	public static final String VARIABLE_NOT_ACCESSIBLE = BASE
			+ "unaccessibleVariable";

	public static final String FUNCTION_NOT_ACCESSIBLE = BASE
			+ "unaccessibleFunction";

	public static final String TYPE_IS_NOT_VISIBLE = BASE + "typeIsNotVisible";

}
