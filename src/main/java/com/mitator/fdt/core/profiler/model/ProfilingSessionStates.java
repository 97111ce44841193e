/*
 * Lifecycle states a profiling session can report to its state listeners.
 */
package com.mitator.fdt.core.profiler.model;

public enum ProfilingSessionStates {
	INITIALIZED, CONNECTED, RUNNING, SUSPENDED, RESUMED, CLEARING_DATA, TAKING_SNAPSHOT, CLIENT_CLOSED, TERMINATED;
}
