/*
 * Supplies a CPU-statistics column whose row value is each merged CPU sample's average cumulative
 * time, kept as a long by LongColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

public class AverageCumulativeTimeColumnModel extends
        LongColumnModel<MergedCPUSample> implements
        IColumnModel<MergedCPUSample> {

    @Override
    protected long getIntOf(MergedCPUSample element) {
        return element.getAverageCumulativeTime();
    }

    public String getName() {
        return "Average Cumulative Time";
    }
}
