/*
 * Declares string IDs for syntax-level parser problems such as unexpected tokens or symbols,
 * unbalanced vector braces, malformed imports and missing names.
 */
package com.mitator.fdt.core.parser.problems;

public interface IParserProblems {

	public static final String BASE = "com.mitator.fdt.parser.";

	public static final String UNEXPECTED_TOKEN = BASE + "unexpectedToken";

	public static final String UNEXPECTED_SYMBOL = BASE + "unexpectedSymbol";

	public static final String VECTOR_NOT_CLOSED = BASE + "vectorNotClosed";

	public static final String TOO_MANY_VECTOR_CLOSING_BRACES = BASE
			+ "tooManyVectorClosingBraces";

	public static final String MALFORMED_IMPORT = BASE + "malformedImport";

	/**
	 * The value ends in missingSemicolon only; the newline part of the constant name is not in the
	 * ID.
	 */
	public static final String MISSING_SEMICOLON_OR_NEWLINE = BASE
			+ "missingSemicolon";

	public static final String MISSING_NAME = BASE + "missingName";

}
