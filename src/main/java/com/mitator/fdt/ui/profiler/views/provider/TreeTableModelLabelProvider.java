/*
 * Tree-viewer label provider that adds nothing to TableModelLabelProvider; text, bars, fonts and
 * colours are all inherited.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.statistic.TableModel;

/**
 * LabelProvider for tables with TableModels
 */
public class TreeTableModelLabelProvider<E> extends TableModelLabelProvider<E> {

	public TreeTableModelLabelProvider(TableModel<E> tableModel) {
		super(tableModel);
	}

}
