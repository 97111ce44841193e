/*
 * Colours the inherited SWC tree labels: SWC entries flagged as special are drawn in the system
 * dark gray, and all other foregrounds and every background use the viewer's default colour.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.internal.ui.preferences.sdk.SwcTreeLabelProvider;
import com.mitator.fdt.internal.ui.util.TreeNode;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorSwcTreeLabelProvider extends SwcTreeLabelProvider implements
		IColorProvider {

	Color special;

	public ColorSwcTreeLabelProvider() {
		super();
		// Display.getCurrent() returns null off the UI thread, so this provider must be created on
		// that thread.
		special = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
	}

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		if (element instanceof TreeNode) {
			TreeNode<?> node = (TreeNode<?>) element;
			if (node.entry instanceof ISdkSwc) {
				ISdkSwc sdkSwc = (ISdkSwc) node.entry;
				if (sdkSwc.isSpecialSwc())
					return special;
			}
		}
		// Null tells the viewer to keep its default colour.
		return null;
	}
}
