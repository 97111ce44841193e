/*
 * Builds the CPU snapshot table: source unit, method and package text columns come first, then
 * invocations, cumulative time, self time and both averages, each numeric column with inverted
 * sort order. Invocations and cumulative time pass through addPercentBars, and
 * showZeroValues(true) keeps zeros visible, which is already the default.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

public class PerformanceSnapshotTableModel extends
        TableModel<MergedCPUSample> {

    public PerformanceSnapshotTableModel() {
        super();
        addColumn(new SourceUnitColumnModel<MergedCPUSample>());
        addColumn(new MethodColumnModel());
        addColumn(new PackageColumnModel<MergedCPUSample>());
        addColumn(addPercentBars(new InvocationColumnModel()).setInvertedSortOrder(true));
        addColumn(addPercentBars(new CumulatveTimeColumnModel().showZeroValues(true)).setInvertedSortOrder(true));
        addColumn(new SelftimeColumnModel().showZeroValues(true).setInvertedSortOrder(true));
        addColumn(new AverageSelftimeColumnModel().showZeroValues(true).setInvertedSortOrder(true));
        addColumn(new AverageCumulativeTimeColumnModel().showZeroValues(true).setInvertedSortOrder(true));
    }

    
}
