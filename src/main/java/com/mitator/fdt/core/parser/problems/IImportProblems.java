/*
 * Declares five string IDs for import problems: duplicate, unused, internal, unimported type and
 * ambiguous. Each is the imports BASE plus a suffix.
 */
package com.mitator.fdt.core.parser.problems;

public interface IImportProblems {
	public static final String BASE = "com.mitator.fdt.imports.";

	public static final String DUPLICATE_IMPORT = BASE + "duplicateImport";

	public static final String UNUSED_IMPORT = BASE + "unusedImport";

	public static final String INTERNAL_IMPORT = BASE + "internalImport";

	public static final String UNIMPORTED_TYPE = BASE + "unimportedType";
	
	public static final String AMBIGUOUS_IMPORT = BASE + "ambiguousImport";

}
