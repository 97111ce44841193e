/*
 * Holds one snapshot's id, the session model it belongs to and that model's id, plus the time the
 * object was created, and exposes them through getters.
 */
package com.mitator.fdt.internal.core.profiler.model;

import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ISnapshot;

import java.util.Date;

public class Snapshot implements ISnapshot {
	protected final int id;
	protected final Date date;
	protected final IProfilingSessionModel model;
	protected final int modelId;
	
	public Snapshot(int id,IProfilingSessionModel model, int modelId) {
		this.id = id;
		this.model = model;
		this.modelId = modelId;
		date = new Date();
	}

	public Date getDate() {
		return date;
	}

	public IProfilingSessionModel getModel() {
		return model;
	}

	public int getId() {
		return id;
	}

	public int getModelId() {
		return modelId;
	}

}
