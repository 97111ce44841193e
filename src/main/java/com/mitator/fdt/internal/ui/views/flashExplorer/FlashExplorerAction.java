/*
 * Base for Flash Explorer actions that follow the explorer viewer's selection, since the
 * superclass uses that viewer as its selection provider. The helpers derive the viewer, shell and
 * workbench window from the stored navigator and its site.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;

@SuppressWarnings("restriction")
public abstract class FlashExplorerAction extends SelectionProviderAction{
	
	private FlashExplorer navigator;

	/**
	 * Constructor for FlashExplorerAction.
	 * @param label
	 */
	public FlashExplorerAction(FlashExplorer navigator, String label) {
		// The navigator must be non-null and its viewer already created, since the viewer is read
		// during construction.
		super(navigator.getViewer(), label);
		this.navigator = navigator;
	}

	public FlashExplorer getNavigator() {
		return navigator;
	}
	protected Viewer getViewer() {
		return getNavigator().getViewer();
	}
	
	protected Shell getShell() {
		return getNavigator().getSite().getShell();
	}
	
	protected IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}
	
	protected IWorkbenchWindow getWorkbenchWindow() {
		return getNavigator().getSite().getWorkbenchWindow();
	}
	
}
