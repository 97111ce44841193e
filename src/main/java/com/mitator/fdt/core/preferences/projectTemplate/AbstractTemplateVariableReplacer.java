/*
 * Expands ${name} placeholders in a string with values from the subclass; a placeholder whose name
 * has no value is left exactly as written.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractTemplateVariableReplacer {
 	/**
 	 * Only word characters may appear between the braces, so "${a-b}" is not treated as a
 	 * placeholder.
 	 */
 	String pattern = "\\$\\{\\w+\\}"; //$NON-NLS-1$
	Pattern p = Pattern.compile(pattern);
	
	public String replace(String input) {
		StringBuffer sb = new StringBuffer();		
		final Matcher m = p.matcher(input);
		int lastOffset = 0;
		while (m.find()) {
			final int start = m.start();
			final int end = m.end();
			// Drops the two leading characters "${" and the closing "}".
			final String variableName = input.substring(start+2, end-1);
			final String result = getReplacement(variableName);
			// When there is no replacement, lastOffset stays put, so the placeholder text is
			// copied through later; "a${x}b" with x = "1" gives "a1b".
			if (result != null) {
				sb.append(input.substring(lastOffset, start));
				sb.append(result);
				lastOffset = end;
			}
		}
		sb.append(input.substring(lastOffset, input.length()));
		return sb.toString();
	}

	protected abstract String getReplacement(String variableName);
}
