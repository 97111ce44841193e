package com.mitator.fdt.ui.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Small SWT helpers of the dialogs.
 */
public class SWTUtil {

	private SWTUtil() {
	}

	/**
	 * Puts the shell in the middle of its parent (or of the screen when there is no parent), kept
	 * inside the monitor the parent is on.
	 */
	public static void centerShell(Shell parent, Shell shell) {
		Rectangle bounds = shell.getBounds();
		Rectangle area;
		if (parent != null && !parent.isDisposed()) {
			area = parent.getBounds();
		} else {
			area = (shell.getMonitor() != null ? shell.getMonitor() : Display.getDefault().getPrimaryMonitor())
					.getClientArea();
		}
		int x = area.x + (area.width - bounds.width) / 2;
		int y = area.y + (area.height - bounds.height) / 2;
		Rectangle screen = (parent != null && !parent.isDisposed() ? parent.getMonitor() : shell.getMonitor())
				.getClientArea();
		x = Math.max(screen.x, Math.min(x, screen.x + screen.width - bounds.width));
		y = Math.max(screen.y, Math.min(y, screen.y + screen.height - bounds.height));
		shell.setLocation(x, y);
	}
}
