/*
 * Contributes a single "Filters..." action to the view's pull-down menu, with enabled and disabled
 * filter icons from the IDE image registry. The base constructor calls makeActions, so
 * filterAction exists before fillActionBars runs.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;

public class FilterActionGroup extends FlashExplorerActionGroup {

	private FilterSelectionAction filterAction;

	public FilterActionGroup(FlashExplorer navigator) {
		super(navigator);
	}

	protected void makeActions() {
		filterAction = new FilterSelectionAction(navigator, "Filters...");
		filterAction.setDisabledImageDescriptor(getImageDescriptor("dlcl16/filter_ps.gif")); //$NON-NLS-1$
		filterAction.setImageDescriptor(getImageDescriptor("elcl16/filter_ps.gif")); //$NON-NLS-1$
	}

	public void fillActionBars(IActionBars actionBars) {
		IMenuManager menu= actionBars.getMenuManager();
		menu.add(filterAction);
	}

	public void updateActionBars() {
	}
}
