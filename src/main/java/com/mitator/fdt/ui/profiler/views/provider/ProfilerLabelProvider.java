/*
 * Base for the profiler label providers, giving every table column no image so subclasses supply
 * only text.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class ProfilerLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
