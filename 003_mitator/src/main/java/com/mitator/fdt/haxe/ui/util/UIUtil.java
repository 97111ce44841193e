package com.mitator.fdt.haxe.ui.util;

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
	 * Escapes the characters that have a meaning in HTML, so text such as "Array<Int>" shows as
	 * written. Null stays null.
	 */
	public static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					builder.append("&amp;"); //$NON-NLS-1$
					break;
				case '<':
					builder.append("&lt;"); //$NON-NLS-1$
					break;
				case '>':
					builder.append("&gt;"); //$NON-NLS-1$
					break;
				case '"':
					builder.append("&quot;"); //$NON-NLS-1$
					break;
				case '\'':
					builder.append("&#39;"); //$NON-NLS-1$
					break;
				default:
					builder.append(c);
			}
		}
		return builder.toString();
	}
}
