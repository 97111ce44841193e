/*
 * Unchecked exception raised when the project properties file is missing, malformed or lacks a
 * required node or attribute. The constants are its message texts, and those ending in a colon and
 * space are prefixes to which the missing name is appended.
 */
package com.cydato.error;

public class FlexPropertiesFileParserError extends RuntimeException {

	public FlexPropertiesFileParserError(String msg) {
		super(msg);
	}

	public static final String PROPETIES_FILE_NOT_FOUND = "Flex properties file could not be found!";

	public static final String PROPETIES_FILE_INVALID = "Flex properties file is not valid";

	public static final String DEFAULT_SRC_FOLDER_NODE_NOT_FOUND = "The default source folder node was not found in the properties file!";

	public static final String COMPILER_NODE_NOT_FOUND = "The compiler node of the flex properties file could not be found";

	public static final String ATTRIBUTE_NOT_FOUND = "Attribute not found: ";

	public static final String NODE_NOT_FOUND = "Node not found: ";

	public static final String IS_NO_FOLDER = "the path to the folder is no folder: ";

}
