/*
 * Memory snapshot view that gives merged samples, object samples looked up by type name or by id,
 * the total memory and a title.
 */
package com.mitator.fdt.core.profiler.model;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import java.util.List;

public interface IMemorySnapshot extends ISnapshot {

	MergedNewObjectSample[] getMergedSamples();

	List<NewObjectSample> getSamplesForType(String name);

	long getTotalMemory();

	NewObjectSample getObject(int id);

	String getTitle();


}
