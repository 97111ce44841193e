/*
 * Memory-statistics column, titled Instances, holding each merged allocation sample's current
 * count as a long for LongColumnModel to store and rank.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

public class CurrentInstancesColumnModel extends
		LongColumnModel<MergedNewObjectSample> {

	@Override
	protected long getIntOf(MergedNewObjectSample element) {
        return element.getCurrentCount();
	}

	public String getName() {
		return "Instances";
	}

}
