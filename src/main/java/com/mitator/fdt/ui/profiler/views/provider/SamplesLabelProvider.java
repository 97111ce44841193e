/*
 * Labels the merged allocation table of a profiling session, one column per statistic of a merged
 * object sample; relative size is measured against the session's current memory.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SamplesLabelProvider extends ProfilerLabelProvider  implements ITableLabelProvider {

	private final IProfilingSessionModel model;
	
	/**
	 * The session supplies the current memory total used for column 5.
	 */
	public SamplesLabelProvider(IProfilingSessionModel model) {
		this.model = model;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		MergedNewObjectSample mnos = (MergedNewObjectSample)element;
		switch (columnIndex) {
		case 0:
			return mnos.getClassName();
		case 1:
			return mnos.getPackageName();
		case 2:
			return Integer.toString(mnos.getCurrentCount());
		case 3:
			return Long.toString(mnos.getCumulatedCount());
		case 4:
			StringBuilder sb1 = new StringBuilder();
			sb1.append(mnos.getSize());
			return sb1.toString();
		case 5:
			StringBuilder sb2 = new StringBuilder();
			// The cast truncates rather than rounds, so a relative size of 37.8 shows as 37.
			int relativeSize = (int)mnos.calculateRelativeSize(model.getCurrentMemory());
			sb2.append(relativeSize);
			return sb2.toString();
		case 7:
			return Long.toString(mnos.getCumulatedSize());
		}
		// Column 6 and any other index without a case render as empty text.
		return "";
	}

}
