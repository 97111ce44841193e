/*
 * Orders viewer elements by the sort column and direction held in the TableModel. When either
 * element is a NewObjectSample, both are compared here: by id for column 0 and by size for columns
 * 3 to 5, while any other column counts as equal. All other elements go to the model's own
 * compare.
 */
package com.mitator.fdt.ui.profiler.views.sorter;

import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * A simple Sorter that is able to sort In and Out.
 */
public class ReversableViewerSorter<E> extends ViewerSorter {

	private final TableModel<E> tableModel;

	public ReversableViewerSorter(TableModel<E> tableModel) {
		this.tableModel = tableModel;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof NewObjectSample || e2 instanceof NewObjectSample) {
			return compareNos(e1, e2);
		}
		// The raw TableModel cast lets the untyped elements reach the model's compare.
		return ((TableModel) tableModel).compare(e1, e2);
	}

	private int compareNos(Object e1, Object e2) {
		NewObjectSample p1 = (NewObjectSample) e1;
		NewObjectSample p2 = (NewObjectSample) e2;

		int column = tableModel.getSortColumn();
		// Used as a multiplier on the difference: for ids 5 and 3 the raw result 2 becomes -2 when
		// the direction is negative.
		int direction = tableModel.getSortDir();

		int rc = 0;
		switch (column) {
		case 0:
			rc = p1.getId() - p2.getId();
			break;
		case 3:
		case 4:
		case 5:
			rc = p1.getSize() - p2.getSize();
			break;
		default:
			rc = 0;
		}
		// If descending order, flip the direction
		return rc * direction;
	}

}
