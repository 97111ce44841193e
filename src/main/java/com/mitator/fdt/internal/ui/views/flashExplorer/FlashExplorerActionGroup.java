/*
 * Base for groups of Flash Explorer actions: the constructor stores the navigator and then calls
 * the abstract makeActions. That call runs inside the superclass constructor, so subclass field
 * initializers have not run yet and would overwrite values makeActions assigned. Key handling and
 * the default action do nothing unless overridden.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

@SuppressWarnings("restriction")
public abstract class FlashExplorerActionGroup extends ActionGroup {
	
	protected FlashExplorer navigator;

	public FlashExplorerActionGroup(FlashExplorer navigator) {
		super();
		this.navigator= navigator;
		makeActions();
	}

	protected ImageDescriptor getImageDescriptor(String relativePath) {
		return IDEWorkbenchPlugin.getIDEImageDescriptor(relativePath);
	}

	public FlashExplorer getNavigator() {
		return navigator;
	}

	protected abstract void makeActions();
	
	public void handleKeyPressed(KeyEvent event) {
	}

	public void runDefaultAction(IStructuredSelection selection) {
	}
}
