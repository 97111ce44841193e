package com.mitator.fdt.internal.ui.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows folders only; files are hidden, since only folders can be automated libraries.
 */
public class AutoLibFolderFilter extends ViewerFilter {

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return !(element instanceof IFile);
	}
}
