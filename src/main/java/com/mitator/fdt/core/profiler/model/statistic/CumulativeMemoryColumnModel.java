/*
 * Memory-statistics column giving each merged allocation sample's cumulated size as a long, which
 * LongColumnModel stores, sums and compares.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

public class CumulativeMemoryColumnModel extends LongColumnModel<MergedNewObjectSample> {

	@Override
	protected long getIntOf(MergedNewObjectSample element) {
        return element.getCumulatedSize();
	}

	public String getName() {
		return "Cumulative Memory";
	}


}
