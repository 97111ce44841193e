/*
 * Preference page titled Tools and bound to the UI plugin's store. Its content is an empty
 * composite and init does nothing, so the page shows only its title and description.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ToolBasePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	public ToolBasePreferencePage() {
		super("Tools");
		setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
		setDescription("Tools");
	}

	protected Control createContents(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	public void init(IWorkbench workbench) {
	}
}
