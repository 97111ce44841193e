/*
 * Holds the state of one auto-inserted pair: its linked-mode UI and the tracked positions of both
 * characters.
 */
package com.mitator.fdt.ui.editor;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.LinkedModeUI;

class BracketLevel {

	int fOffset;
	int fLength;
	LinkedModeUI fUI;
	Position fFirstPosition;
	Position fSecondPosition;

}
