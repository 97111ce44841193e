package com.mitator.fdt.internal.ui.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the folders, so the tree can reach files, and the files with the extension "swc".
 */
public class OutputSWCFilter extends ViewerFilter {

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IFile) {
			return "swc".equals(((IFile) element).getFileExtension());
		}
		return true;
	}
}
