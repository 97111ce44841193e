/*
 * Builds the memory snapshot table: class and package text come first, then current instances and
 * current memory with inverted sort order. The memory column passes through addPercentBars.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

public class MemorySnapshotTableModel extends TableModel<MergedNewObjectSample> {

	public MemorySnapshotTableModel() {
		super();
		addColumn(new ClassColumnModel<MergedNewObjectSample>());
		addColumn(new PackageColumnModel<MergedNewObjectSample>());
		addColumn(new CurrentInstancesColumnModel().setInvertedSortOrder(true));
		addColumn(addPercentBars(new CurrentMemoryColumnModel()).setInvertedSortOrder(true));
	}

}
