package com.mitator.fdt.internal.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout for a tab folder: the folder is as large as its largest page, and every page fills the
 * folder's client area.
 */
public class TabFolderLayout extends Layout {

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// Explicit hints win; otherwise the size of the largest page is taken.
		if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
			return new Point(wHint, hHint);
		}
		int maxWidth = 0;
		int maxHeight = 0;
		Control[] children = composite.getChildren();
		for (Control child : children) {
			Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			maxWidth = Math.max(maxWidth, size.x);
			maxHeight = Math.max(maxHeight, size.y);
		}
		if (wHint != SWT.DEFAULT) {
			maxWidth = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			maxHeight = hHint;
		}
		return new Point(maxWidth, maxHeight);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		for (Control child : composite.getChildren()) {
			child.setBounds(area);
		}
	}
}
