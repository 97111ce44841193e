/*
 * Hands out the toggle target whenever the toggle breakpoint actions ask an adapted object for
 * IToggleBreakpointsTarget.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;

/**
 * Adapts the program's editors to the target the toggle breakpoint actions use.
 */
public class FDBToggleBreakpointsTargetFactory implements IAdapterFactory {

	/**
	 * The target keeps no per-call state, so one shared instance serves every adapted object.
	 */
	private static final IToggleBreakpointsTarget TARGET = new FDBToggleBreakpointsTarget();

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// Types are compared by identity, and any other requested type gives null.
		if (adapterType == IToggleBreakpointsTarget.class) {
			return (T) TARGET;
		}
		return null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IToggleBreakpointsTarget.class };
	}
}
