package com.mitator.fdt.internal.ui.editor;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * Words of ActionScript source: identifiers may start with a letter, '_' or '$' and go on with
 * digits as well.
 */
public class ASWordDetector implements IWordDetector {

	public boolean isWordStart(char c) {
		return Character.isLetter(c) || c == '_' || c == '$';
	}

	public boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}
}
