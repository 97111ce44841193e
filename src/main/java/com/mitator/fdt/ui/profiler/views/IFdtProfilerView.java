/*
 * Profiler view that applies a new column width or column order.
 */
package com.mitator.fdt.ui.profiler.views;

import org.eclipse.ui.IViewPart;

public interface IFdtProfilerView extends IViewPart {

	public void updateColumn(String columnId, Integer newWidth);

	public void updateColumnOrder(String viewerId, int[] order);
}
