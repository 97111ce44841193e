/*
 * General preference page holding one boolean option, content-assist auto import, kept in the UI
 * plugin's own preference store. createContents adds a heading label and the content-assist part,
 * loads the stored flag into the part, then registers a listener that runs validate on each
 * change. performOk writes the part's flag back and saves the store, showing a dialog and refusing
 * OK if saving fails.
 */
package com.mitator.fdt.haxe.ui.prefpages;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.ui.HaxeUIPlugin;
import com.mitator.fdt.haxe.ui.parts.ContentAssistPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class HaxePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Holds the control state between createContents, loadPreferences and performOk.
	 */
	private ContentAssistPart contentAssistPart = new ContentAssistPart();

	public HaxePreferencePage() {
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {

		// Construct main composite on page
		Composite composite = new Composite(parent, SWT.NONE);
		
		Label l = new Label(composite, SWT.NONE);
		l.setText("General settings for HaXe development:");

		// Construct and layout controls.
		Control contentAssistControl = contentAssistPart.createControl(composite);

		// Fills the part before the change listener exists, so the stored value is shown without
		// going through the listener.
		loadPreferences();

		validate();

		contentAssistPart.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validate();
			}
		});
		
		GridLayout gl = new GridLayout();
		// Fifteen pixels of vertical spacing keep the heading label visibly apart from the
		// content-assist controls.
		gl.verticalSpacing = 15;
		composite.setLayout(gl);

		contentAssistControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Return the constructed composite as the page control.
		return composite;
	}

	
	private void validate() { }

	protected IPreferenceStore doGetPreferenceStore() {
		// Uses the UI plugin's store, unlike the installation pages, which use the core plugin's
		// instance-scope node.
		return HaxeUIPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Loads existing preference values into page controls.
	 */
	private void loadPreferences() {
		IPreferenceStore store = doGetPreferenceStore();
		// A key that was never set reads as false, so auto import starts off unless a default is
		// registered elsewhere.
		boolean autoImport = store.getBoolean("contentAssistAutoImport");
		contentAssistPart.setAutoImport(autoImport);
	}

	/**
	 * Saves preference values to the plug-in preference store. When the store
	 * cannot be saved, tells the user by displaying an error message and
	 * returns false.
	 */
	public boolean performOk() {
		IPreferenceStore store = doGetPreferenceStore();
		store.setValue("contentAssistAutoImport",
				contentAssistPart.isAutoImport());

		// Saving needs the store to be persistent; a failed save is logged as well as shown.
		try {
			((IPersistentPreferenceStore) store).save();
			return true;
		} catch (IOException e) {
			ErrorDialog.openError(getShell(), "Error", null, new Status(
					IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0,
					"Error saving project properties", e));
			FDTCorePlugin.log(e);
			return false;
		}
	}

	@Override
	protected void performDefaults() {
		// Reloads the stored flag, discarding any change made on the page since it was opened.
		super.performDefaults();
		loadPreferences();
	}
}
