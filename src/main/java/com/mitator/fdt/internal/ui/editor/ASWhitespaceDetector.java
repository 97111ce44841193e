package com.mitator.fdt.internal.ui.editor;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * Whitespace of ActionScript source: blanks, tabs, line ends and the other characters Java counts
 * as whitespace.
 */
public class ASWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char c) {
		return Character.isWhitespace(c);
	}
}
