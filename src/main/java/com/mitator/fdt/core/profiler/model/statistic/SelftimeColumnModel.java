/*
 * CPU-statistics column holding each merged CPU sample's self time as a long, which
 * LongColumnModel stores, sums and ranks.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

public class SelftimeColumnModel extends LongColumnModel<MergedCPUSample> implements IColumnModel<MergedCPUSample> {

	@Override
	protected long getIntOf(MergedCPUSample element) {
        return element.getSelftime();
	}

	public String getName() {
		return "Selftime";
	}

}
