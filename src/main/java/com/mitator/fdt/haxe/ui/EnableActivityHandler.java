/*
 * Command handler that adds the plugin's activity to the enabled set and resets the active page's
 * perspective. Nothing changes when the activity is not defined in the activity manager or is
 * already enabled.
 */
package com.mitator.fdt.haxe.ui;

import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.handlers.HandlerUtil;

public class EnableActivityHandler extends AbstractActivityHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil
				.getActiveWorkbenchWindowChecked(event);
		IWorkbenchActivitySupport activitySupport = window.getWorkbench()
				.getActivitySupport();
		IActivityManager activityMgr = activitySupport.getActivityManager();

		Set<String> enabledIds = getEnabledIds(activityMgr);
		IActivity activity = activityMgr.getActivity(ACTIVITY_ID);
		// An activity that is not defined is never added to the set.
		if (activity != null && activity.isDefined()) {
			boolean added = enabledIds.add(ACTIVITY_ID);
			if (added) {
				activitySupport.setEnabledActivityIds(enabledIds);
				window.getActivePage().resetPerspective();
			}
		}
		return null;
	}
}
