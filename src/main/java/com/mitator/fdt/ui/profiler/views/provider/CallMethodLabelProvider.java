/*
 * Gives table text for MergedCPUSample rows: method, package, cumulative time and self time in
 * columns 0 to 3, empty text for any other column, and no images.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class CallMethodLabelProvider extends ProfilerLabelProvider implements
		ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Any element that is not a MergedCPUSample fails this cast.
		MergedCPUSample mcs = (MergedCPUSample) element;
		switch (columnIndex) {
		case 0:
			return mcs.getMethodDescription();
		case 1:
			return mcs.getPackageName();
		case 2:
			return mcs.getCumulativeTimeDescription();
		case 3:
			return mcs.getSelftimeDescription();
		default:
			return "";
		}
	}
}
