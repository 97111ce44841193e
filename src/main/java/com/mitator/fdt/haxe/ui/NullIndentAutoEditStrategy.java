/*
 * Auto-edit strategy that leaves every document command unchanged, so text is inserted exactly as
 * typed.
 */
package com.mitator.fdt.haxe.ui;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;

public class NullIndentAutoEditStrategy implements IAutoEditStrategy {

	public void customizeDocumentCommand(IDocument document,
			DocumentCommand command) {
	}

}
