/*
 * Declares string IDs for problems with modifiers, type and package names, the number of public
 * types and override marking, each built as the extendedSyntax BASE plus a suffix.
 */
package com.mitator.fdt.core.parser.problems;

public interface IEnhanceParserProblems {

	public static final String BASE = "com.mitator.fdt.extendedSyntax.";

	public static final String DUPLICATE_MODIFIER = BASE
			+ "duplicateModifier";
	/**
	 * The suffix here is publicAndPrivateNotAlowed, and below it is modifierNotAlowed, so any
	 * stored ID must match that exact text.
	 */
	public static final String PUBLIC_AND_PRIVATE_NOT_ALLOWED = BASE
			+ "publicAndPrivateNotAlowed";
	public static final String MODIFIER_NOT_ALLOWED = BASE
			+ "modifierNotAlowed";

	public static final String MULTIPLE_DECLARATIONS_IN_PACKAGE_DECLARATION = BASE
			+ "multipleDeclarationsInPackageDeclaration";

	public static final String UNVALID_TYPE_NAME = BASE + "unvalidTypeName";
	/**
	 * This ID is separate from UNVALID_TYPE_NAME, so the two cases can be told apart by ID alone.
	 */
	public static final String UNVALID_TYPE_NAME_AS3 = BASE
			+ "unvalidTypeNameAS3";

	public static final String MULTIPLE_PUBLIC_TYPES = BASE
			+ "multiplePublicTypes";

	public static final String WRONG_PACKAGE_NAME = BASE
			+ "wrongPackageName";

	public static final String MISSING_OVERRIDE_MODIFIER = BASE
			+ "missingOverrideModifier";
	public static final String METHOD_DOES_NOT_OVERRIDE = BASE
			+ "methodDoesNotOverride";
	
	public static final String MODIFIER_FOR_METHOD_IN_INTERFACE = BASE
			+ "modifierForMethodInInterface"; 

}
