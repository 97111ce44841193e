/*
 * Command handler that removes the plugin's activity from the enabled set and resets the active
 * page's perspective; if the activity was not enabled, neither step happens.
 */
package com.mitator.fdt.haxe.ui;

import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.handlers.HandlerUtil;

public class DisableActivityHandler extends AbstractActivityHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil
				.getActiveWorkbenchWindowChecked(event);
		IWorkbenchActivitySupport activitySupport = window.getWorkbench()
				.getActivitySupport();
		IActivityManager activityMgr = activitySupport.getActivityManager();

		Set<String> enabledIds = getEnabledIds(activityMgr);
		boolean removed = enabledIds.remove(ACTIVITY_ID);
		// Only a real change is written back, avoiding a needless perspective reset.
		if (removed) {
			activitySupport.setEnabledActivityIds(enabledIds);
			window.getActivePage().resetPerspective();
		}
		return null;
	}
}
