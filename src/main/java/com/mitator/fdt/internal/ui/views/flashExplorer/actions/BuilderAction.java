/*
 * Base for explorer actions that work on one Flash project. The selection handler accepts exactly
 * one selected resource, which must itself be a project with the Flash nature. It stores that
 * project in fProject and leaves the final enable decision to the subclass's no-argument
 * updateSelection.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

abstract class BuilderAction extends SelectionListenerAction {
	/**
	 * Assigned just before the subclass check; a rejected selection leaves the previous value in
	 * place.
	 */
	protected IProject fProject;
	public static final String ID = "BuilderAction";

	public BuilderAction(String title, Shell shell) {
		super(title);
		setId(ID);
	}

	public abstract void run();

	/**
	 * Called only after fProject has been set to the selected project.
	 */
	protected abstract boolean updateSelection();

	protected boolean updateSelection(IStructuredSelection selection) {
		List<?> resourceList = getSelectedResources();
		if (resourceList.size() != 1)
			return false;
		IResource resource = (IResource) resourceList.get(0);
		try {
			// The nature check runs on the resource's project before the type check; a
			// CoreException, such as one from a closed project, disables the action.
			if (!resource.getProject().hasNature("com.mitator.fdt.core.FlashNature")) {
				return false;
			}
		} catch (CoreException e) {
			return false;
		}
		if (resource.getType() != IResource.PROJECT) {
			return false;
		}
		if (!(resource instanceof IContainer)) {
			return false;
		}
		fProject = (IProject) resource;
		return updateSelection();
	}

	protected void updatetChanges() {
	}

}
