/*
 * Adds an Abort button to the standard element list selection dialog, but only when it is
 * constructed with multi set. Pressing Abort closes the dialog with ABORT_ID as its return code,
 * so a caller asking about several files in turn can tell a full abort from a cancel.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * An ElementListSelectionDialog extended with an "Abort"-Button.
 */
public class AbortableElementListSelectionDialog extends
		ElementListSelectionDialog {

	private boolean multi;

	public AbortableElementListSelectionDialog(Shell parent, ILabelProvider renderer, boolean multi) {
		super(parent, renderer);
		this.multi = multi;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		if (multi) {
			createButton(parent, IDialogConstants.ABORT_ID,
					IDialogConstants.ABORT_LABEL, true);
		}
	}

	/**
	 * Abort sets the return code and closes the dialog here first; the id is then still passed to
	 * the base handling.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.ABORT_ID) {
			abortPressed();
		}

		super.buttonPressed(buttonId);
	}

	protected void abortPressed() {
		setReturnCode(IDialogConstants.ABORT_ID);
		close();
	}

}
