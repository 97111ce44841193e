package com.mitator.fdt.core.util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;

public interface IMultiInputHandler extends IAdaptable {

	/**
	 * @return content of the input
	 */
	public abstract String getContent(int inputID);

	/**
	 * Validates the input after changes
	 * 
	 * @param inputID
	 * @param currentValue
	 * @return status
	 */
	public abstract IStatus getValidStatus(int inputID, String currentValue);

	/**
	 * Returns the label for the input.
	 * 
	 * @param id
	 * @return label value
	 */
	public abstract String getLabel(int id);

	/**
	 * Returns the count of inputs. Zero would be illegal
	 * 
	 * @return count of inputs
	 */
	public abstract int getInputCount();

	/**
	 * Returns the dialog message
	 * 
	 * @return
	 */
	public abstract String getMessage();

	/**
	 * Token was typed... new value
	 * 
	 * @param inputID
	 * @param token
	 */
	public abstract void setValue(int inputID, String token);

	public abstract boolean validateResult(int inputID);

	/**
	 * Returns the amount of text lines to show. Values <1 will show a text
	 * field.
	 * 
	 * @param inputID
	 * @return
	 */
	public abstract int getLines(int inputID);

	/**
	 * Returns the title of the dialog
	 * 
	 * @return
	 */
	public abstract String getTitle();

	/**
	 * Returns the preferred height of the text field
	 * 
	 * @param inputID
	 * @return
	 */
	public abstract int getHeightHint(int inputID);

	/**
	 * Returns the preferred width of the text field
	 * 
	 * @param inputID
	 * @return
	 */
	public abstract int getWidthHint(int inputID);

	/**
	 * Returns the counterpart/subtreeID to hang the input, null if nothing
	 * attaches to this one
	 * 
	 * @param id
	 * @return id
	 */
	public abstract String getLinkAttach(int id);

	/**
	 * Returns the button label for a id at buttonOffset with label text.
	 * 
	 * @param id
	 *            the id of a text field
	 * @param buttonOffset
	 *            the nth button
	 * @param text
	 *            the default labeltext
	 * @return labeltext
	 */
	public abstract String getButtonLabel(int id, int buttonOffset, String text);

	/**
	 * @return the title of the dialog shell
	 */
	public abstract String getShellTitle();

	/**
	 * @return the title message in nice swtformat
	 */
	public abstract String getTitleMessage();

	/**
	 * @return an image in dialog
	 */
	public abstract String getImagePath();

}
