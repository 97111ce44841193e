package com.mitator.fdt.haxe.ui.util;

import com.mitator.fdt.core.problems2.HoverHelper;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class UIUtil {

	private UIUtil() {
	}

	/**
	 * Enables or disables the control and, for a composite, every control inside it.
	 */
	public static void recurseEnableControl(Control control, boolean enabled) {
		if (control == null || control.isDisposed()) {
			return;
		}
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				recurseEnableControl(child, enabled);
			}
		}
	}

	/**
	 * Escapes the characters that have a meaning in HTML text, so text such as "Array<Int>" shows as
	 * written. Null stays null.
	 */
	public static String escapeHtml(String text) {
		return HoverHelper.replaceSpecialCharacters(text);
	}
}
