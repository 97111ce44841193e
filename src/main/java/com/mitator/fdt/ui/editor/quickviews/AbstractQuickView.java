/*
 * Holds a quick view's numeric ID, command ID and settings string as plain fields set and read
 * through accessors, leaving getControl to subclasses.
 */
package com.mitator.fdt.ui.editor.quickviews;

public abstract class AbstractQuickView implements IQuickView {

	private int id;
	private String commandID;
	private String settingsString;

	public String getCommandId() {
		return commandID;
	}

	public int getID() {
		return id;
	}

	public String getSettingsString() {
		return settingsString;
	}

	public void setCommandId(String id) {
		this.commandID = id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public void setSettingsString(String s) {
		settingsString = s;
	}

}
