/*
 * Describes a quick view by its ID, command ID and settings string, and builds its popup control
 * in a parent shell for an editor through getControl.
 */
package com.mitator.fdt.ui.editor.quickviews;

import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.swt.widgets.Shell;

public interface IQuickView {

	public int getID();
	public void setID(int id);
	public String getSettingsString();
	public void setSettingsString(String settingsString);
	public String getCommandId();
	public void setCommandId(String commandId);


	
	public IQuickViewControl getControl(Shell parent, int shellStyle, int treeStyle, IFDTEditor textViewer);
}
