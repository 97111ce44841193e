/*
 * Resource-select dialog for choosing folders to use as automated libraries, showing the project
 * tree through AutoLibFolderFilter.
 */
package com.mitator.fdt.internal.ui.dialogs;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for adding folders to be used as automated libraries
 */
public class AutoLibFolderSelectDialog extends AbstractResourceSelectDialog {

	public AutoLibFolderSelectDialog(Shell parent, int style) {
		super(parent, style);
	}

	@Override
	protected String getShellTitle() {
		return "Add AutoLibFolder";
	}
	
	@Override
	protected String getLabelText() {
		return "Select one or more folders to add as automated library.";
	}

	@Override
	protected ViewerFilter getFilter() {
		return new AutoLibFolderFilter();
	}
	
	@Override
	protected boolean isSelectionAppropiate(IStructuredSelection selection) {
		// Only the first selected element is checked; an empty selection gives null, which fails
		// instanceof and disables OK.
		return selection.getFirstElement() instanceof IFolder;
	}
}
