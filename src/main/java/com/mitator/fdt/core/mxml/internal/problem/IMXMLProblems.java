/*
 * Problem type identifiers for MXML checks, each formed by appending a camel-case key to BASE. For
 * example, MULTIPLE_INITIALIZERS is "com.mitator.fdt.mxml.multipleInitializers". PARSE_ERROR is
 * the id on every problem ParseMXMLProblemGenerator creates.
 */
package com.mitator.fdt.core.mxml.internal.problem;

public interface IMXMLProblems {

	/**
	 * Shared prefix. Every identifier below is concatenated from it at compile time, so changing
	 * it renames them all.
	 */
	String BASE = "com.mitator.fdt.mxml.";

	String MULTIPLE_INITIALIZERS = BASE + "multipleInitializers";

	String DATA_BINDING_NOT_ALLOWED = BASE + "dataBindingNotAllowed";

	String NOT_PARSABLE_NUMBER = BASE + "notParsableNumber";

	String PARSE_ERROR = BASE + "parseError";

	String WRONG_CHILD_COUNT = BASE + "wrongChildCount";

	String TAG_NOT_ALLOWED_HERE = BASE + "tagNotAllowedHere";

	String INVALID_TAG_CHILDREN_COUNT = BASE + "invalidTagChildrenCount";

	String PARAMETER_NOT_ALLOWED = BASE + "parameterNotAllowed";

	String PARAMETER_MISSING = BASE + "parameterMissing";

	String INVALID_ATTRIBUTE_COMBINATION = BASE
			+ "invalidAttributeCombination";

	String CLOSE_TAG_DOESN_MATCH_OPEN_TAG = BASE
			+ "closeTagDoesntMatchOpenTag";

	String BAD_ROOT_CLOSE = BASE + "badRootClose";

	String NON_VISUAL_ELEMENT = BASE + "nonVisualElement";

	String NAMESPACE_MISSING = BASE + "namespaceMissing";

	String INCOMPATIBLE_SYNTAX = BASE + "incompatibleSyntax";

	String MULTIPLE_STATE_DECLARATION = BASE + "multipleStateDeclaration";

	String INVALID_ATTRIBUTE_VALUE = BASE + "invalidAttributeValue";

    String STATEGROUPS_NOT_ALLOWED = BASE + "stateGroupsNotAllowed";

    String STATES_NOT_ALLOWED = BASE + "statesNotAllowed";

}
