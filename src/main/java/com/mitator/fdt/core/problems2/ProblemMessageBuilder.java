/*
 * Fills ${line}, ${column}, the indexed ${0}, ${1} and so on, and ${content} placeholders in
 * problem message templates, replacing every occurrence as plain text.
 */
package com.mitator.fdt.core.problems2;

public class ProblemMessageBuilder {

	public ProblemMessageBuilder() {
		super();
	}

	public String interpretText(String input, int line, int column, String... messageArguments) {
		String result = input;
		result = replaceLine(result, line);
		result = replaceColumn(result, column);
		result = replaceVariables(result, messageArguments);
		return result;
	}
	
	/**
	 * Content is substituted after the indexed arguments, so an argument whose text contains
	 * ${content} is replaced too; for example "The ${0} '${content}'" with argument class and
	 * content Foo becomes "The class 'Foo'" before special characters are handled.
	 */
	public String interpretText(String input, int line, int column, String content, String... messageArguments) {
		String result = interpretText(input, line, column, messageArguments);
		result = replaceContent(result, content);
		return HoverHelper.replaceSpecialCharacters(result);
	}

	private String replaceLine(String input, int line) {
		return replaceVariable(input,  "line", Integer.toString(line));
	}

	private String replaceColumn(String input, int column) {
		return replaceVariable(input, "column", Integer.toString(column));
	}

	private String replaceContent(String input, String replacement) {
		return replaceVariable(input,  "content", replacement);
	}

	private String replaceVariables(String input, String... messageArguments) {
		String result = input;
		// Placeholder numbers follow argument positions; a template index with no matching
		// argument stays in the text.
		for (int n = 0; n < messageArguments.length; n++) {
			String arg = messageArguments[n];
			result = result.replace("${" + n + "}", arg);
		}
		return result;
	}

	private String replaceVariable(String input, String variableName, String replacement) {
		return input.replace("${" + variableName + "}", replacement);
	}

}
