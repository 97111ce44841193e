package com.mitator.fdt.ui.editor;

/**
 * Receiver of a message when the caret is updated.
 */
public abstract interface ICaretUpdateListener {
	/**
	 * The caret is updated.
	 */
	public void onCaretUpdated();

	/**
	 * Some editors need the caret to be updated later with a delay
	 * 
	 * @return true if the caret must be updated delayed
	 */
	public boolean isDelayedCaretUpdated();
}
