/*
 * Kinds of session update sent to IProfilingSessionModelListener.sessionUpdate.
 */
package com.mitator.fdt.core.profiler.model;

public enum ProfilingSessionEvent {
INITIAL, MEMORY_SNAPSHOT, COMPARED_MEMORY_SNAPSHOT, PERFORMANCE_SNAPSHOT, SESSION_STATE_CHANGE;
}
