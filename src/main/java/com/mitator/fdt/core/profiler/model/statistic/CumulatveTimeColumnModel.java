/*
 * CPU-statistics column holding each merged CPU sample's cumulative time as a long, with storage,
 * total and ordering from LongColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

public class CumulatveTimeColumnModel extends LongColumnModel<MergedCPUSample> {

    @Override
    protected long getIntOf(MergedCPUSample element) {
        return element.getCumulativeTime();
    }

    public String getName() {
        return "Cumulative Time";
    }
}
