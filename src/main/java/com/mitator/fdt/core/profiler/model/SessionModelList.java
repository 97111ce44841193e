/*
 * Ordered list of profiling session models, looked up by the id each model carries rather than by
 * list position. The active session is the first in list order whose process is not terminated, or
 * NO_ACTIVE_SESSION (-1) when there is none. getSession never returns null: an unknown id yields a
 * new placeholder model with id -1, no process, no project model and a default configuration.
 */
package com.mitator.fdt.core.profiler.model;

import com.mitator.fdt.core.profiler.ProfilerConfiguration;
import com.mitator.fdt.internal.core.profiler.model.ProfilingSessionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionModelList {
	public static final int NO_ACTIVE_SESSION = -1;
	private final List<ProfilingSessionModel> sessions =
		new ArrayList<ProfilingSessionModel>();

	public void addProfilingSessionModel(ProfilingSessionModel model) {
		sessions.add(model);
	}

	public int getActiveSessionId() {
		for (int i = 0; i < sessions.size(); i++) {
			// Every stored model needs a process, because getProcess is used here without a null
			// check.
			if (!(sessions.get(i).getProcess().isTerminated()))
				return sessions.get(i).getId();
		}
		return NO_ACTIVE_SESSION;
	}

	public ProfilingSessionModel getSession(int id) {
		Iterator<ProfilingSessionModel> i = sessions.iterator();
		ProfilingSessionModel m;
		while (i.hasNext()) {
			m = i.next();
			if (m.getId() == id)
				return m;
		}
		// The placeholder is not stored, so each miss builds a new one.
		return new ProfilingSessionModel(NO_ACTIVE_SESSION, null, null, new ProfilerConfiguration());
	}

	public List<ProfilingSessionModel> getSessions() {
		// Returns the list itself, so changes made by callers affect this registry.
		return sessions;
	}

	public void removeSession(IProfilingSessionModel item) {
		// Removal matches by the model's equals.
		sessions.remove(item);
	}

	public boolean hasSession(int id) {
		Iterator<ProfilingSessionModel> i = sessions.iterator();
		ProfilingSessionModel m;
		while (i.hasNext()) {
			m = i.next();
			if (m.getId() == id)
				return true;
		}
		return false;
	}

}
