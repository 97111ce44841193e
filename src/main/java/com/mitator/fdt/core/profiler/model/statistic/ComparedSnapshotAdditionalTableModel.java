/*
 * Lays out a table over merged new-object samples: class and package columns, then instance and
 * current-memory columns that both carry percent bars and use inverted sort order.
 */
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
		addColumn(addPercentBars(new InstancesColumnModel()).setInvertedSortOrder(true));
		addColumn(addPercentBars(new CurrentMemoryColumnModel()).setInvertedSortOrder(true));
	}

}
