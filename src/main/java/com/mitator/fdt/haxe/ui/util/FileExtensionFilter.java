package com.mitator.fdt.haxe.ui.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;

/**
 * Shows the files whose name ends with the given extension, in any case, and the containers that
 * hold such files.
 */
public class FileExtensionFilter extends ContainerViewerFilter {

	private final String extension;

	/**
	 * @param extension the name ending to accept, including its dot, e.g. ".n"
	 */
	public FileExtensionFilter(String extension) {
		this.extension = extension.toLowerCase();
	}

	@Override
	protected boolean selectLeaf(Viewer viewer, Object parentElement, Object element) {
		return element instanceof IFile
				&& ((IFile) element).getName().toLowerCase().endsWith(extension);
	}
}
