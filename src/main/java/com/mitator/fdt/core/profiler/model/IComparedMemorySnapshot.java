/*
 * Snapshot of a comparison between memory snapshots, with samples split by Type into additional
 * and missing. getSamplesForType takes a type name together with that Type.
 */
package com.mitator.fdt.core.profiler.model;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

public interface IComparedMemorySnapshot extends ISnapshot {

	enum Type {
		ADDITIONAL, MISSING
	}

	public MergedNewObjectSample[] getMergedSamples(Type type);

	public NewObjectSample[] getSamplesForType(String type, Type addtitional);

	public String getDescription();

}
