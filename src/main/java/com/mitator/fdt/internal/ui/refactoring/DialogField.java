package com.mitator.fdt.internal.ui.refactoring;

/**
 * Base of the fields of refactoring dialogs: a field tells its IDialogFieldListener whenever its
 * value changed.
 */
public class DialogField {

	private IDialogFieldListener dialogFieldListener;

	/**
	 * Sets the listener told about changes of this field; null removes it.
	 */
	public final void setDialogFieldListener(IDialogFieldListener listener) {
		dialogFieldListener = listener;
	}

	/**
	 * Called by the field when its value changed.
	 */
	public void dialogFieldChanged() {
		if (dialogFieldListener != null) {
			dialogFieldListener.dialogFieldChanged(this);
		}
	}
}
