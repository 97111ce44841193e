/*
 * Preference page that lets the user replace the system user name used for templates. It reads and
 * writes two keys in the core plugin's preference store: a boolean override flag and the user name
 * string. createContents builds a TemplateBaseComposite, loads both values into it and wires the
 * checkbox to update. update enables the text field only while the box is checked. performOk
 * copies the widget state back into the store.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class TemplateBasePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private TemplateBaseComposite fComposite;
	private IPreferenceStore fStore;
	
	public TemplateBasePreferencePage() {
		super("Templates");
		setPreferenceStore(FDTUIPlugin.getDefault().getCorePreferenceStore());
		fStore = getPreferenceStore();
		setDescription("Templates");
	}

	protected Control createContents(Composite parent) {

		fComposite = new TemplateBaseComposite(parent, SWT.NONE);

		// add the listeners
		fComposite.overrideSystemUserBtn
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						update();
					}
				});
		 // init the fields based on the values in store
		if (fStore
				.getBoolean("com.mitator.fdt.core.OVERRIDE_SYSTEM_USER")){
			// The stored name is loaded in both branches, so a name kept while the override is off
			// still shows, greyed out, and performOk saves it again.
			fComposite.fUserName.setText(fStore.getString("com.mitator.fdt.core.OVERRIDE_SYSTEM_USERNAME"));
			fComposite.fUserName.setEnabled(true);
			fComposite.overrideSystemUserBtn.setSelection(true);
		} else {
			fComposite.fUserName.setText(fStore.getString("com.mitator.fdt.core.OVERRIDE_SYSTEM_USERNAME"));
			fComposite.fUserName.setEnabled(false);
			fComposite.overrideSystemUserBtn.setSelection(false);
		}
		
		return fComposite;
	}

	/**
	 * Called on every checkbox toggle, so the field's enabled state always follows the current
	 * selection.
	 */
	protected void update() {
		boolean override = fComposite.overrideSystemUserBtn.getSelection();
		if (override){
			fComposite.fUserName.setEnabled(true);
		} else fComposite.fUserName.setEnabled(false);
		
	}

	/**
	 * The name is written even when the override is off, so flag and name are always saved
	 * together.
	 */
	public boolean performOk() {
		boolean override = fComposite.overrideSystemUserBtn.getSelection();
		String name = fComposite.fUserName.getText();
		fStore.setValue("com.mitator.fdt.core.OVERRIDE_SYSTEM_USER", override);
		fStore.setValue("com.mitator.fdt.core.OVERRIDE_SYSTEM_USERNAME",name);
		return super.performOk();
	}

	/**
	 * Resets only the widgets. The store keeps its values until performOk writes the cleared name
	 * and the false flag.
	 */
	protected void performDefaults() {
		super.performDefaults();
		fComposite.fUserName.setText("");
		fComposite.fUserName.setEnabled(false);
		fComposite.overrideSystemUserBtn.setSelection(false);
	}
	
	public void init(IWorkbench workbench) {
	}
}
