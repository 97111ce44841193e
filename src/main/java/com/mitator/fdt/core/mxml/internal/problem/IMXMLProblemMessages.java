/*
 * Message templates for MXML problems, held as interface constants. They use ${content}, ${line}
 * and ${column} placeholders plus numbered ones such as ${0} and ${1}. The split literals are
 * compile-time constants that join into one string ending "Found at line ${line} column
 * ${column}.". Some templates have no location suffix.
 */
package com.mitator.fdt.core.mxml.internal.problem;

public interface IMXMLProblemMessages {

	String MULTIPLE_INITIALIZERS_MSG = "Multiple initializers for property '${content}'. Found at line ${line} "
			+ "column ${column}" + ".";

	String CAN_NOT_RESOLVE_MSG = "Can't resolve '${content}'. Found at line ${line} "
			+ "column ${column}" + ".";

	String NOT_PARSABLE_NUMBER_MSG = "Could not assign '${0}' to a '${content}'. Found at line ${line} "
			+ "column ${column}" + ".";

	/**
	 * ${0} is the expected count and ${1} the actual one. Both are placed around a fixed singular
	 * "child".
	 */
	String WRONG_CHILD_COUNT_MSG = "'${content}' should have exactly ${0} child but has ${1}. Found at line ${line} "
			+ "column ${column}" + ".";

	String TAG_NOT_ALLOWED_HERE_MSG = "The '${content}' tag is not allowed inside a '${0}' tag. Found at line ${line} "
			+ "column ${column}" + ".";

    String TAG_POSITION_INVALID_MSG = "The '${0}' tag is not allowed here. Found at line ${line} "
            + "column ${column}" + ".";

    /**
     * The Library and Private templates take no numbered or content placeholder, only ${line} and
     * ${column}.
     */
    String LIBRARY_TAG_POSITION_INVALID_MSG = "The 'Library' tag must be the first child of the document\u00ef\u00bf\u00bds root tag. Found at line ${line} "
            + "column ${column}" + ".";

    String PRIVATE_TAG_POSITION_INVALID_MSG = "The 'Private' tag must be a child of the root document tag, and it must be the last tag in the file. Found at line ${line} "
            + "column ${column}" + ".";

    /**
     * ${1} is free text appended after "must contain", so it supplies its own count and noun.
     */
    String INVALID_TAG_CHILDREN_COUNT_MSG = "The '${0}' tag must contain ${1}. Found at line ${line} "
			+ "column ${column}" + ".";

	String PARAMETER_NOT_ALLOWED_MSG = "The parameter '${content}' is not allowed on the tag '${0}'. Found at line ${line} "
			+ "column ${column}" + ".";

	String PARAMETER_MISSING_MSG = "The parameter '${0}' is missing. Found at line ${line} "
			+ "column ${column}" + ".";

	String CLOSE_TAG_DOESN_MATCH_OPEN_TAG_MSG = "The close tag '${content}' does not match the open tag '${0}'. Found at line ${line} "
			+ "column ${column}" + ".";

	String BAD_ROOT_CLOSE_MSG = "The tag '${content}' is identified as last close tag. There should be no content after last close tag. Found at line ${line} "
            + "column ${column}" + ".";

	/**
	 * This template and the next two carry no location suffix. Of the three, only the
	 * attribute-combination template takes placeholders.
	 */
	String NON_VISUAL_ELEMENT_MSG = "Non visual elements are only allowed within the 'Declarations' tag or as properties";

	String NAMESPACE_MISSING_MSG = "The standard MXML namespace has to be defined.";

	String INVALID_ATTRIBUTE_COMBINATION_MSG = "Combination of attributes '${0}' and '${1}' not allowed.";

	String UNEXPECTED_FLEX4_SYNTAX_MSG = "The syntax is only valid in Flex 4 context. Found at line ${line} "
			+ "column ${column}" + ".";

    String STATE_NOT_ALLOWED_MSG = "States are only allowed for parameters. Found at line ${line} "
            + "column ${column}" + ".";

    String  MULTIPLE_STATE_DECLARATION_MSG = "State '${0}' is declared multiple times. Found at line ${line} "
            + "column ${column}" + ".";

    /**
     * ${0} stands before "are allowed", so the sentence reads correctly only with a plural list of
     * values.
     */
    String  INVALID_ATTRIBUTE_VALUE_MSG = "Only ${0} are allowed as values";

    String INVALID_PACKAGE_VALUE_MSG = "Invalid package reference";

    String DATA_BINDING_NOT_ALLOWED_MSG = "Data binding is not allowed in the '${0}' property of '${1}'";

    /**
     * Unlike its neighbours, this constant lacks the _MSG suffix, yet it is a located template
     * with a token placeholder ${0}.
     */
    String UNEXPECTED_TOKEN_IN_ATTRIBUTE_VALUE = "Unexpected Token '${0}' in attribute value. Found at line ${line} "
            + "column ${column}" + ".";

}
