/*
 * Feeds a table from the table model given at construction and ignores the viewer input, so
 * getElements returns the model's elements whatever input is set.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.statistic.TableModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TableModelContentProvider<E> implements IStructuredContentProvider {

    private final TableModel<E> tableModel;

	public TableModelContentProvider(TableModel<E> tableModel) {
		this.tableModel = tableModel;
	}

	public Object[] getElements(Object inputElement) {
		return tableModel.getElements();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
