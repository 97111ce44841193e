/*
 * Removes the Flash builder from the selected Flash project, enabled only while the project has
 * one.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class BuilderRemoveAction extends BuilderAction {

	public static final String ID = "BuilderRemoveAction";

	public BuilderRemoveAction(String title, Shell shell) {
		super(title, shell);
	}

	public void run() {
		try {
			// fork=false and cancelable=false run the change in the UI thread under a progress
			// dialog the user cannot cancel; failures are only logged.
			PlatformUI.getWorkbench().getProgressService().run(false, false,
					new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							IFlashProject flashProject = fProject.getAdapter(IFlashProject.class);
							// A project that does not adapt to IFlashProject is left unchanged.
							if(flashProject != null)
								flashProject.removeFlashBuilder(monitor);
						}
					});
		} catch (InvocationTargetException e) {
			FDTUIPlugin.log(e);
		} catch (InterruptedException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Called by BuilderAction after fProject is set; a project without a Flash adapter keeps the
	 * action disabled.
	 */
	protected boolean updateSelection() {
		IFlashProject flashProject = fProject.getAdapter(IFlashProject.class);
		if(flashProject != null)
			return flashProject.hasFlashBuilder();
		return false;
	}
}
