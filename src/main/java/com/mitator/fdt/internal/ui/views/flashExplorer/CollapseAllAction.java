/*
 * Action, enabled from construction, that collapses every node of the navigator's viewer when run.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

public class CollapseAllAction extends FlashExplorerAction {
	public CollapseAllAction(FlashExplorer navigator, String label) {
		super(navigator, label);
		setEnabled(true);
	}

	@Override
	public void run() {
		getNavigator().getViewer().collapseAll();
	}
}
