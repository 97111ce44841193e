/*
 * Duplicates the line holding the caret or selection start by inserting, at that line's start, a
 * copy of the line plus the document's preferred line delimiter.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class DuplicateLineAction extends AbstractFDTActionDelegate {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		IFDTEditor editor = getEditor();
		if (!editor.isEditable()) {
			return;
		}
		TextSelection selection = (TextSelection) editor.getSelectionProvider().getSelection();
		try {
			// Only the selection offset counts, so for a selection over several lines just the
			// first line is copied.
			IRegion r = getDocument().getLineInformationOfOffset(selection.getOffset());
			int offset = r.getOffset();
			int length = r.getLength();
			String lineText = getDocument().get(offset, length);
			String dupText = lineText + DocumentUtil.getPreferedLineDelimiter(getDocument());
			// Example: line "foo" at offset 10 gives an insert of "foo" plus the delimiter at
			// offset 10, leaving two "foo" lines; an empty line gets only a new delimiter.
			TextEdit edit = new InsertEdit(offset, dupText);
			edit.apply(getDocument());
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
