/*
 * Declares string IDs for references that cannot be resolved, covering plain, function, variable,
 * type, file, import and namespace references, along with elements that are not exported or not
 * available in the SDK. It also has separate variants for E4X and dynamic member access.
 */
package com.mitator.fdt.core.parser.problems;

public interface IUnresolvebleProblems {

	public static final String BASE = "com.mitator.fdt.unresolvable.";

	/**
	 * Suffixes here start with "unresolvable" instead of echoing the constant name, so
	 * COULD_NOT_RESOLVE gives com.mitator.fdt.unresolvable.unresolvableReference.
	 */
	public static final String COULD_NOT_RESOLVE = BASE
			+ "unresolvableReference";

	public static final String COULD_NOT_RESOLVE_FUNCTION = BASE
			+ "unresolvableFunctionReference";

	public static final String COULD_NOT_RESOLVE_VARIABLE = BASE
			+ "unresolvableVariableReference";

	public static final String COULD_NOT_RESOLVE_TYPE_REFERENCE = BASE
			+ "unresolvableTypeReference";

	public static final String NOT_EXPORTED_ELEMENT = BASE
			+ "notExportedElement";

	public static final String NOT_AVAILABLE_SDK_ELEMENT = BASE
			+ "notAvailableSdkElement";

	public static final String COULD_NOT_RESOLVE_FILE_REFERENCE = BASE
			+ "unresolvableFileReference";

	public static final String COULD_NOT_RESOLVE_IMPORT_NAME = BASE
			+ "unresolvableImport";

	public static final String COULD_NOT_RESOLVE_NAMESPACE = BASE
			+ "unresolvableNamespace";

	/**
	 * The E4X and dynamic variants are IDs distinct from the plain function and variable ones.
	 */
	public static final String COULD_NOT_RESOLVE_FUNCTION_IN_E4X = BASE
			+ "unresolvableFunctionReferenceInE4X";

	public static final String COULD_NOT_RESOLVE_VARIABLE_IN_E4X = BASE
			+ "unresolvableVariableReferenceInE4X";

	public static final String COULD_NOT_RESOLVE_MEMBER_IN_DYNAMIC = BASE
			+ "unresolvableMemberReferenceInDynamic";;
}
