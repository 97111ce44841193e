/*
 * Consumer told about a new session model and about events keyed by session id.
 */
package com.mitator.fdt.core.profiler.model;

public interface IProfilingSessionModelListener {
	void setProfilingSessionModel(IProfilingSessionModel model);

	void sessionUpdate(
			int sessionModelItem,
			ProfilingSessionEvent sessionEvent);
}
