package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

/**
 * Table of class, package, instance count and memory for merged object samples.
 */
public class ComparedSnapshotAdditionalTableModel extends
		TableModel<MergedNewObjectSample> {

	public ComparedSnapshotAdditionalTableModel() {
		super();
		addColumn(new ClassColumnModel<MergedNewObjectSample>());
		addColumn(new PackageColumnModel<MergedNewObjectSample>());
		// The cast requires addPercentBars to return an InstancesColumnModel, or it throws
		// ClassCastException.
		addColumn(((InstancesColumnModel) addPercentBars(new InstancesColumnModel())).setInvertedSortOrder(true));
		addColumn(((CurrentMemoryColumnModel) addPercentBars(new CurrentMemoryColumnModel())).setInvertedSortOrder(true));
	}

}
