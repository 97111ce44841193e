/*
 * Brace-pair annotation updater that also pairs '<' with '>', but skips angle brackets lying in
 * one configured document partition type.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.editor.ASBracePairAnnotationUpdater;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class AngleBracketBracePairAnnotationUpdater extends
		ASBracePairAnnotationUpdater {
	private final String ignoredPartition;

	public AngleBracketBracePairAnnotationUpdater(IFDTEditor editor,
			String ignorePartition) {
		super(editor);
		ignoredPartition = ignorePartition;
		addPair('<', '>');
	}

	@Override
	protected boolean allowedOnOffset(char cBeforeOffset, int offsetBefore,
			IDocument document) {
		// An angle bracket inside the ignored partition type is not matched. Any other character,
		// a null partition, or a failed content-type lookup yields true.
		if (cBeforeOffset == '>' || cBeforeOffset == '<') {
			try {
				final String contentType = document.getContentType(offsetBefore);
				return !(ignoredPartition != null && contentType
						.equals(ignoredPartition));
			} catch (BadLocationException ex) {
			}
		}
		return true;
	}
}
