package com.mitator.fdt.internal.ui.launch.debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Finds the source position in a line of a player stack trace, such as
 * <code>at com.example::Main/update()[/work/src/com/example/Main.as:42]</code>, and makes a link
 * to it that covers the bracketed path and line.
 */
public class FDBStackTraceParser {

	/**
	 * "at", the function (type, slash, method), then "[path:line]" at the end of the line.
	 */
	private static final Pattern STACK_LINE = Pattern.compile("^\\s*at\\s+(\\S+?)\\s*\\[(.+):(\\d+)\\]\\s*$");

	private FDBStackTraceParser() {
	}

	/**
	 * @return the link for the line in the region, or null when the line is no stack trace line
	 *         with a source position or no project is known
	 */
	public static FDBStackLink parse(IProject project, IDocument document, IRegion region) {
		if (project == null || document == null || region == null) {
			return null;
		}
		String line;
		try {
			line = document.get(region.getOffset(), region.getLength());
		} catch (BadLocationException e) {
			return null;
		}
		Matcher m = STACK_LINE.matcher(line);
		if (!m.matches()) {
			return null;
		}
		int lineNumber;
		try {
			lineNumber = Integer.parseInt(m.group(3));
		} catch (NumberFormatException e) {
			return null;
		}
		String path = m.group(2);
		int offset = region.getOffset() + m.start(2);
		int length = m.end(3) - m.start(2);
		return new FDBStackLink(project, path, fullTypeName(m.group(1)), lineNumber, offset, length);
	}

	/**
	 * "com.example::Main/update()" gives "com.example.Main", "Main$/create()" (a static function)
	 * gives "Main", "global/trace()" and anonymous functions give null.
	 */
	static String fullTypeName(String function) {
		String type = function;
		int slash = type.indexOf('/');
		if (slash >= 0) {
			type = type.substring(0, slash);
		}
		if (type.endsWith("()")) {
			type = type.substring(0, type.length() - 2);
		}
		if (type.endsWith("$")) {
			type = type.substring(0, type.length() - 1);
		}
		if (type.length() == 0 || type.startsWith("<") || "global".equals(type) || "Function".equals(type)) {
			return null;
		}
		return type.replace("::", ".");
	}
}
