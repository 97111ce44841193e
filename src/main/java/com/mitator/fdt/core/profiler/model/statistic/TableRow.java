/*
 * Immutable pair of a row's position and its source index.
 */
package com.mitator.fdt.core.profiler.model.statistic;

public class TableRow {

	public final int row;
	public final int index;

	public TableRow(int counter, int index) {
		this.row = counter;
		this.index = index;
	}

}
