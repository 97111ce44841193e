/*
 * Supplies a CPU-statistics column holding each merged CPU sample's average self time as a long,
 * summed and sorted by LongColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

public class AverageSelftimeColumnModel extends LongColumnModel<MergedCPUSample>
        implements IColumnModel<MergedCPUSample> {

    @Override
    protected long getIntOf(MergedCPUSample element) {
        return element.getAverageSelftime();
    }

    public String getName() {
        return "Average Selftime";
    }
}
