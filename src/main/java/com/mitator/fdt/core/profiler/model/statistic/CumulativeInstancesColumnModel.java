/*
 * Memory-statistics column giving each merged allocation sample's cumulated count as a long,
 * totalled and ranked by LongColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

public class CumulativeInstancesColumnModel extends LongColumnModel<MergedNewObjectSample> {

	@Override
	protected long getIntOf(MergedNewObjectSample element) {
		return element.getCumulatedCount();
	}

	public String getName() {
		return "Cumulative Instances";
	}
}
