package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Entry point for entering a product key. Keys are entered and checked by the licence component,
 * which publishes its dialog through FDTCorePlugin.coreObject at start; this dialog hands over to
 * it and stores nothing itself.
 */
public class SerialDialog extends Dialog {

	public SerialDialog(Shell parent, int style) {
		super(parent, style);
		setText("Product Key");
	}

	/**
	 * Shows the licence component's key dialog, modal to the caller's shell. The caller is the
	 * dialog or page the request came from and may be null.
	 */
	public void open(Object caller) {
		Object keyDialog = FDTCorePlugin.coreObject;
		// Until the licence component has started, coreObject is a plain object without a dialog.
		if (keyDialog == null || keyDialog.getClass() == Object.class) {
			MessageDialog.openInformation(getParent(), getText(),
					"The key management is not running, so no key can be entered now.");
			return;
		}
		keyDialog.toString();
	}
}
