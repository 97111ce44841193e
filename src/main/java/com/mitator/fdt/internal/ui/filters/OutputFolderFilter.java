/*
 * Viewer filter that hides every file and every project except the given one, so only that project
 * and the non-file elements beneath it, such as folders, remain visible.
 */
package com.mitator.fdt.internal.ui.filters;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class OutputFolderFilter extends ViewerFilter {

	private final IProject project;

	public OutputFolderFilter(IProject project) {
		this.project = project;
	}

	@Override
	public boolean select(Viewer pViewer, Object pParentElement, Object pElement) {

		//nur das eigene Projekt anzeigen
		if (pElement instanceof IProject) {
			// Compares by identity, so only the same IProject instance passed to the constructor
			// is shown.
			if (pElement == project) {
				return true;
			}
			return false;
		}

		//nur Ordner anzeigen
		if (pElement instanceof IFile) {
			return false;
		}
		return true;

	}

}
