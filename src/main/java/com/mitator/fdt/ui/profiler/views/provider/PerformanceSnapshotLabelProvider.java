/*
 * Maps each column of a CPU statistics table to a text taken from a merged CPU sample; the element
 * must be a MergedCPUSample.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class PerformanceSnapshotLabelProvider extends ProfilerLabelProvider  implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		MergedCPUSample mcs = (MergedCPUSample)element;
		switch (columnIndex) {
		// Average self time shows only when positive, so a zero or negative average leaves the
		// cell blank.
		case 10:
			if (mcs.getAverageSelftime() > 0)
				return Long.toString(mcs.getAverageSelftime());
			else
				return "";
		case 0:
			return mcs.getMethodDescription();		
		case 1:
			return mcs.getPackageName();
		case 2:
			return mcs.getCountDescription();
		case 3:
			return mcs.getRelativeCount();
		case 5:
			return mcs.getCumulativeTimeDescription();
		case 6:
			return mcs.getRelativeCumulativeTime();
		case 8:
			return mcs.getSelftimeDescription();
		case 9:
			return mcs.getAverageCumulativeTimeDescription();
		}
		// Indices without a case, such as 4 and 7, render as empty text.
		return "";
	}

}
