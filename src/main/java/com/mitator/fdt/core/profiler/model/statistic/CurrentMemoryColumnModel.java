/*
 * Memory-statistics column, titled Memory, holding the size each merged allocation sample reports
 * as a long.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

public class CurrentMemoryColumnModel extends LongColumnModel<MergedNewObjectSample> {

	@Override
	protected long getIntOf(MergedNewObjectSample element) {
        return element.getSize();
	}
	
	public String getName() {
		return "Memory";
	}


}
