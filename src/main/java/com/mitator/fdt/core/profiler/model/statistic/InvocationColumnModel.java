/*
 * Defines the invocation column of CPU tables: each row's long value is the sample's count, read
 * through getIntOf, and getName gives the header.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

/**
 * Column of each merged CPU sample's invocation count; the overrides only delegate to
 * LongColumnModel.
 */
public class InvocationColumnModel extends LongColumnModel<MergedCPUSample> implements IColumnModel<MergedCPUSample> {
    @Override
    public void aggregate() {
        super.aggregate();
    }

    @Override
    public void addElement(MergedCPUSample element) {
        super.addElement(element);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    protected long getIntOf(MergedCPUSample element) {
        // A PercentageColumnModel wrapping this column gets its raw per-row values through this
        // method before turning them into shares of the sum.
        return element.getCount();
    }

    public String getName() {
        return "Invocations";
    }

    @Override
    public String getValue(int row) {
        return super.getValue(row);
    }
}
