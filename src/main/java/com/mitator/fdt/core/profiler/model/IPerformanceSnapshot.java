/*
 * Performance snapshot whose content is a list of merged CPU samples.
 */
package com.mitator.fdt.core.profiler.model;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

import java.util.List;

public interface IPerformanceSnapshot extends ISnapshot {
	List<MergedCPUSample> getMergedSamples();
}
