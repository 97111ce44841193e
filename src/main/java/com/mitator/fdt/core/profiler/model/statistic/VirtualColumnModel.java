/*
 * Column that shows another column's data under its own name with a standard bar. Values, sums and
 * row comparisons are all forwarded to the source model, so both columns sort and total
 * identically.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public class VirtualColumnModel<E extends ISample> extends ModelWithSubmodel<E> {

	private final String name;
	private IColumnModel<E> sourceModel;

	public VirtualColumnModel(String name, IColumnModel<E> sourceModel) {
		this.name = name;
		this.sourceModel = sourceModel;
		// Set regardless of the source model's bar kind.
		setBarKind(BarKind.STANDARD);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSumString() {
		return sourceModel.getSumString();
	}

	@Override
	public long getSum() {
		return sourceModel.getSum();
	}

	@Override
	public String getValue(int row) {
		return sourceModel.getValue(row);
	}

	@Override
	public long getLongValue(int row) {
		return sourceModel.getLongValue(row);
	}

	@Override
	public int compare(int row1, int row2) {
		return sourceModel.compare(row1, row2);
	}

}
