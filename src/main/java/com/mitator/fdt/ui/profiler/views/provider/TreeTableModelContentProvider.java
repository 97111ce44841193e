/*
 * Abstract base for tree viewers over a TableModel; it reuses the table content provider's model
 * handling and leaves any ITreeContentProvider methods it does not inherit to subclasses.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.statistic.TableModel;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * ContentProvider for trees that show TableRows
 */
public abstract class TreeTableModelContentProvider<E> extends TableModelContentProvider<E> implements ITreeContentProvider {

	public TreeTableModelContentProvider(TableModel<E> tableModel) {
		super(tableModel);
	}

}
