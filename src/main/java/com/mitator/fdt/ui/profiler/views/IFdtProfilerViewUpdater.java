/*
 * Two overloads pass a column width or column order with a profiler view.
 */
package com.mitator.fdt.ui.profiler.views;

public interface IFdtProfilerViewUpdater {

	public void updateViews(String columnId, Integer newWidth, IFdtProfilerView view);

	public void updateViews(String viewerId, int[] order, IFdtProfilerView view);
}
