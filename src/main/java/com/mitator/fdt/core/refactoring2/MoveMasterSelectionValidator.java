/*
 * Decides whether a selection may be moved: each element must be a file or folder, all in one
 * project and on the classpath, and files must be ActionScript, MXML or FXG. An empty selection is
 * valid.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class MoveMasterSelectionValidator {

	public static boolean isValid(Collection<?> selection) {

		IProject project = null;

		for (Object o : selection) {

			if (o instanceof IResource) {
				IProject currentProject = ((IResource) o).getProject();
				// The first resource fixes the project that all later ones must match.
				if (project == null) {
					project = currentProject;
				}
				if (currentProject.equals(project) == false) {
					return false;
				}
			}

			if (o instanceof IFile) {

				IFile f = (IFile) o;
				IFlashFile flashFile = f.getAdapter(IFlashFile.class);

				// Since && binds tighter than ||, this rejects a file off the classpath or one
				// that is none of ActionScript, MXML and FXG.
				if (flashFile.isBelongToClasspath() == false || (flashFile.isASFile() == false && flashFile.isMXMLFile() == false)
						&& flashFile.isFXGFile() == false) {
					return false;
				}

			} else if (o instanceof IFolder) {

				IFolder f = (IFolder) o;
				IFlashFolder flashFolder = f.getAdapter(IFlashFolder.class);

				if (flashFolder.isBelongToClasspath() == false) {
					return false;
				}

			} else {
				// Anything that is not a file or folder fails the whole selection.
				return false;
			}

		}

		return true;
	}

}
