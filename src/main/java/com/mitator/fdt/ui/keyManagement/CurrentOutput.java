/*
 * Supplies the contents of a fixed three-field dialog, an Eclipse PlatformObject, through the
 * multi-input handler interface. The constructor arguments become the field values, and the label,
 * button, title and image getters return constants. The setters and validators accept nothing and
 * report no status. The one state change is validateResult, which records the index it receives so
 * getResult can return it once the dialog closes.
 */
package com.mitator.fdt.ui.keyManagement;

import com.mitator.fdt.core.util.IMultiInputHandler;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;

public class CurrentOutput extends PlatformObject implements IMultiInputHandler {

	private String[] labels = { "E-Mail: ", "Key:", "Edition:" };
	/**
	 * getButtonLabel ignores its id and label arguments, so i must be 0 or 1.
	 */
	private String[] butLabs = { "OK", "Enter New License Key" };

	private String[] values;
	private int result;

	/**
	 * The argument order must match labels: email, key, edition.
	 */
	public CurrentOutput(String email, String partKey, String version) {
		values = new String[] {
				email,
				partKey,
				version
		};
	}

	@Override
	public String getContent(int i) {
		return values[i];
	}

	@Override
	public int getHeightHint(int i) {
		return 0;
	}

	@Override
	public int getInputCount() {
		return 3;
	}

	@Override
	public String getLabel(int i) {
		return labels[i];
	}

	@Override
	public int getLines(int i) {
		return 1;
	}

	@Override
	public String getLinkAttach(int i) {
		return null;
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public IStatus getValidStatus(int i, String newText) {
		return null;
	}

	@Override
	public int getWidthHint(int i) {
		return 0;
	}

	@Override
	public void setValue(int i, String newText) {
	}

	public int getResult() {
		return result;
	}

	@Override
	public boolean validateResult(int i) {
		// Any index is accepted; result reads 0 until the first call.
		result = i;
		return true;
	}

	@Override
	public String getButtonLabel(int i, int id, String label) {
		return butLabs[i];
	}

	@Override
	public String getImagePath() {
		return "icons/full/license.gif";
	}

	@Override
	public String getTitleMessage() {
		return "Current FDT Max Key";
	}

	@Override
	public String getShellTitle() {
		return "FDT";
	}

	@Override
	public String getTitle() {
		return "FDT License";
	}
}
