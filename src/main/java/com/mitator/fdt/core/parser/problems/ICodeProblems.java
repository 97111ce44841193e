package com.mitator.fdt.core.parser.problems;

public interface ICodeProblems {

	/**
	 * Every ID is BASE plus a suffix. For example, PROPERTY_IS_READ_ONLY is
	 * "com.mitator.fdt.code.propertyIsReadOnly". The full string is the value, not the
	 * constant name.
	 */
	public static final String BASE = "com.mitator.fdt.code.";
	public static final String SUPER_ONLY_ALLOWED_IN_CONSTRUCTOR = BASE
			+ "superOnlyAllowedInConstructor";
	public static final String THIS_AND_SUPER_NOT_ALLOWED_IN_STATIC_CONTEXT = BASE
			+ "thisAndSuperNotAllowedInStaticContext";
	public static final String YOU_CAN_NOT_ASSIGN_TO_A_CONSTANT = BASE
			+ "youCanNotAssignToAConstant";
	public static final String YOU_CAN_NOT_USE_BREAK_IN_THIS_CONTEXT = BASE
			+ "youCanNotUseBreakInThisContext";
	public static final String NULL_MAY_NOT_ASSIGNED_HERE = BASE
			+ "nullMayNotAssignedHere";

	public static final String PROPERTY_IS_READ_ONLY = BASE
			+ "propertyIsReadOnly";
	public static final String ARGUMENTS_NOT_ALLOWED = BASE
			+ "argumentsNotAllowed";

}
