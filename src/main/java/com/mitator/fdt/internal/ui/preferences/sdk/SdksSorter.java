/*
 * Sorts SDK table rows by the chosen column, reversing the direction when the same column is
 * chosen again.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.ISdk;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class SdksSorter extends ViewerSorter {

	private int column;
	private int direction = 1;

	/**
	 * Returns the SWT arrow for the header. The column starts at 0 and direction at 1, so
	 * setColumn(0) first flips to descending and returns SWT.DOWN.
	 */
	public int setColumn(int column) {
		if (this.column == column)
			direction = -direction;
		this.column = column;
		return (direction == 1 ? SWT.UP : SWT.DOWN);
	}

	public SdksSorter() {
		super();
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof ISdk && e2 instanceof ISdk) {
			ISdk left = ((ISdk) e1);
			ISdk right = ((ISdk) e2);

			// Only columns 0 and 2 have custom orders. Any other column, or non-ISdk elements,
			// fall through to the default ViewerSorter comparison.
			switch (column) {
			// name
			case 0:
				return direction * left.getName().compareTo(right.getName());
				// path
			case 2:
				return direction
						* left.getPath().getAbsoluteFile().compareTo(
								right.getPath().getAbsoluteFile());
			}
		}
		return super.compare(viewer, e1, e2);
	}
}
