package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

/**
 * Column of each merged object sample's current instance count.
 */
public class InstancesColumnModel extends LongColumnModel<MergedNewObjectSample> implements IColumnModel<MergedNewObjectSample> {

	@Override
	protected long getIntOf(MergedNewObjectSample element) {
		return element.getCurrentCount();
	}

	public String getName() {
		return "Instances";
	}
}
