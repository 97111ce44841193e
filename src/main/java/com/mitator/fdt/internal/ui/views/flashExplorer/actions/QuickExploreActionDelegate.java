/*
 * Forwards the workbench action to the last constructed QuickExploreAction's run, and ignores
 * selection changes.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class QuickExploreActionDelegate extends AbstractFDTActionDelegate {
	public QuickExploreActionDelegate() {
	}

	public void run(IAction action) {
		QuickExploreAction.getInstance().run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		
	}
}
