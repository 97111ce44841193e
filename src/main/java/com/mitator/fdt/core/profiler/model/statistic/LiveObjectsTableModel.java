/*
 * Builds the live-objects table: class and package text columns come first, followed by current
 * and cumulative instance and memory columns, each numeric one with inverted sort order. The two
 * memory columns pass through addPercentBars first.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

public class LiveObjectsTableModel extends TableModel<MergedNewObjectSample> {

	public LiveObjectsTableModel() {
		super();
		addColumn(new ClassColumnModel<MergedNewObjectSample>());
		addColumn(new PackageColumnModel<MergedNewObjectSample>());
		addColumn(new CurrentInstancesColumnModel().setInvertedSortOrder(true));
		addColumn(new CumulativeInstancesColumnModel()
				.setInvertedSortOrder(true));
		addColumn(addPercentBars(new CurrentMemoryColumnModel()).setInvertedSortOrder(true));
		addColumn(addPercentBars(new CumulativeMemoryColumnModel())
				.setInvertedSortOrder(true));
	}

}
