/*
 * Turns an all-caps underscore constant name into lower camel case, for example "MAX_VALUE" into
 * "maxValue".
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

public class ConstantToCamelCaseConverter {

	private final String literal;

	public ConstantToCamelCaseConverter(String literal) {
		this.literal = literal;
	}
	
	public String getCamelCaseVersion() {
		if (!isLastLiteralConstant()) {
			throw new IllegalStateException("Literal is not constant");
		}
		
		// Trailing underscores yield no parts and inner runs yield empty ones, which are skipped,
		// so "__A__B_" becomes "aB".
		String[] parts = literal.split("_");
		String result = "";
		for (String part : parts) {
			if (part.length() > 0) {
				if(result.length() == 0) {
					result = part.toLowerCase();
				} else {
					result += part.substring(0, 1) + part.substring(1).toLowerCase();
				}
			}
		}
		return result;
	}

	public boolean isLastLiteralConstant() {
		// Only uppercase letters and underscores pass, so digits fail; the empty string passes and
		// converts to "".
		return literal.matches("[A-Z_]*");
	}
}
