/*
 * Base for handlers that toggle one workbench activity by rewriting the enabled activity id set.
 */
package com.mitator.fdt.haxe.ui;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.ui.activities.IActivityManager;

public abstract class AbstractActivityHandler extends AbstractHandler {
	protected static final String ACTIVITY_ID = "com.mitator.fdt.haxe.ui.Activity";

	/**
	 * Returns a mutable copy so callers can edit it before setting it back.
	 */
	Set<String> getEnabledIds(IActivityManager mgr) {
		Set<String> enabledIds = new HashSet<String>();
		enabledIds.addAll(mgr.getEnabledActivityIds());
		return enabledIds;
	}
}
