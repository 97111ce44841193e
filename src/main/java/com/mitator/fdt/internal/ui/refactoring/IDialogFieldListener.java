package com.mitator.fdt.internal.ui.refactoring;

/**
 * Observer interface for <code>DialogField</code>.
 */
public interface IDialogFieldListener {
	/**
	 * A dialog field has changed. The dialog field is passed as a parameter.
	 */
	public void dialogFieldChanged(DialogField field);

}
