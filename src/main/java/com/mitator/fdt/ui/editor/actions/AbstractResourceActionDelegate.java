/*
 * Base delegate whose run and selectionChanged do nothing, giving subclasses the list of resources
 * an action should apply to. In the Flash Explorer, the whole multi-selection is used only if
 * every element is a resource that allowed accepts. In any other part, the current editor's file
 * is used. allowed decides by classpath membership: for folders, for swc library entries, and for
 * plain files.
 */
package com.mitator.fdt.ui.editor.actions;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class AbstractResourceActionDelegate extends AbstractFDTActionDelegate {

	public AbstractResourceActionDelegate() {
		super();
	}

	@Override
	public void run(IAction action) {

	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Returns null rather than an empty list when the selection is empty, any element is rejected,
	 * or there is no file, so callers must check for null. Example: a classpath folder selected
	 * together with a file outside the classpath gives null.
	 */
	public List<IResource> getSelectedResources() {
		if (getPart() instanceof FlashExplorer) {

			IStructuredSelection selection = (IStructuredSelection) getSelection();
			Iterator<?> i = selection.iterator();
			List<IResource> result = new ArrayList<IResource>();
			while (i.hasNext()) {
				Object element = i.next();
				if (!(element instanceof IResource && allowed((IResource) element))) {
					return null;
				}
				result.add((IResource) element);
			}
			if (result.isEmpty()) {
				return null;
			}
			return result;
		} else {
			IFile file = getFile();
			if (file != null) {
				return Collections.singletonList((IResource) file);
			}
		}
		return null;
	}

	protected boolean allowed(IResource element) {
		// Folders pass if they are on the classpath or are an auto-library folder.
		if (element instanceof IFolder) {
			IFlashFolder flashFolder = element
					.getAdapter(IFlashFolder.class);
			IFlashResource flashResource = element
					.getAdapter(IFlashResource.class);
			if (flashFolder.isBelongToClasspath() || flashResource.isAutoLibFolder()) {
				return true;
			}
		} else if (element instanceof IFile) {
			IFile file = (IFile) element;
			// An swc file is decided only by whether the project classpath lists its
			// project-relative path, such as "libs/x.swc", as a library.
			if (file.getFileExtension() != null && file.getFileExtension().equals("swc")) {
				IFlashProject flashProject = file
						.getProject().getAdapter(IFlashProject.class);
				IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();
				if (classpath.isLibrary(file.getProjectRelativePath().toString())) {
					return true;
				}
				return false;
			}
			// Any other file passes only if it belongs to the classpath.
			IFlashFile flashFile = element
					.getAdapter(IFlashFile.class);
			return flashFile.isBelongToClasspath();
		}
		return false;
	}

}
