package com.mitator.fdt.internal.ui.preferences;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.internal.ide.dialogs.PathVariablesGroup;

/**
 * The workspace path variables that core libraries are located by, shown as a table in which
 * variables can be added, edited and removed. Changes reach the workspace on performOk.
 */
@SuppressWarnings("restriction")
public class CoreLibraryPathVariableGroup extends PathVariablesGroup {

	/**
	 * @param multiSelect whether several variables can be selected
	 * @param variableType IResource.FILE and/or IResource.FOLDER: the kinds of location shown
	 * @param selectionListener told when the selection changes; may be null
	 */
	public CoreLibraryPathVariableGroup(boolean multiSelect, int variableType, Listener selectionListener) {
		super(multiSelect, variableType == 0 ? IResource.FILE | IResource.FOLDER : variableType, selectionListener);
	}
}
