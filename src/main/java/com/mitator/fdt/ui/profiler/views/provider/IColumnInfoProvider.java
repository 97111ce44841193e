package com.mitator.fdt.ui.profiler.views.provider;

/**
 * Provides column width via column index.
 * 
 */
public interface IColumnInfoProvider {

	/**
	 * Returns the width for the column at index i.
	 */
	int getColumnWidth(int i);
}
