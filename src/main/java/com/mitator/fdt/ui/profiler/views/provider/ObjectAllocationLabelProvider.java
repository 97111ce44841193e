package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.StackFrame;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * Labels the rows of an allocation stack (the frames of a NewObjectSample): columns are 0 method,
 * 1 file and 2 line.
 */
public class ObjectAllocationLabelProvider extends ProfilerLabelProvider implements
		ITableLabelProvider {

	public String getColumnText(Object element, int columnIndex) {
		StackFrame frame = (StackFrame) element;
		switch (columnIndex) {
		case 0:
			return frame.getMethodDescription();
		case 1:
			return frame.file;
		case 2:
			// frames without line information carry no positive line number
			return frame.line > 0 ? Integer.toString(frame.line) : "";
		default:
			return "";
		}
	}
}
