/*
 * Callback invoked with a session's new ProfilingSessionStates value.
 */
package com.mitator.fdt.core.profiler.model;

public interface IProfileStateListener {
	void stateChange(ProfilingSessionStates state);
}
