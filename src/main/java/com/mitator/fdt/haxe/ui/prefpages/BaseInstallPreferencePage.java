/*
 * Base for workbench preference pages that edit one installation directory path, with subclasses
 * supplying only the field title, the preferences object and two status messages. The page builds
 * a directory part, fills it from the instance-scoped core preference node under the key the
 * preferences object gives, and checks the path again on every property change the part reports.
 * performOk writes the path back and saves the node, and performDefaults reloads the stored value.
 */
package com.mitator.fdt.haxe.ui.prefpages;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.core.sdkprefs.AbstractInstallationPreferences;
import com.mitator.fdt.haxe.ui.parts.InstallDirPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

abstract class BaseInstallPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Supplies both the preference key used for load and save and the directory check used by
	 * validate, so all three agree on which installation is meant.
	 */
	private final AbstractInstallationPreferences installPrefs;
	private final InstallDirPart installDirPart;

	BaseInstallPreferencePage(AbstractInstallationPreferences installPrefs,
			String partTitle) {
		this.installPrefs = installPrefs;
		this.installDirPart = new InstallDirPart(installPrefs, partTitle);
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {

		// Construct main composite on page
		Composite composite = new Composite(parent, SWT.NONE);

		// Construct and layout controls.
		Control sdkControl = installDirPart.createControl(composite);

		// Loading runs before the listener is registered, so the first check of the stored path
		// comes from the explicit validate call just after.
		loadPreferences();

		validate();

		installDirPart.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validate();
			}
		});
		
		composite.setLayout(new GridLayout());

		sdkControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Return the constructed composite as the page control.
		return composite;
	}

	protected abstract String missingPathMessage();

	protected abstract String invalidPathMessage();

	private void validate() {
		String path = installDirPart.getPath();

		// An empty or whitespace-only path (for example "   ", which trims to length 0) is treated
		// as not yet entered, so the page shows a plain message instead of an error.
		if (path == null || path.trim().length() == 0) {
			setErrorMessage(null);
			setMessage(missingPathMessage());
			return;
		}

		// Only the trimmed path is checked here, while performOk stores the path exactly as the
		// part returns it.
		boolean validSdk = installPrefs.validateInstallDir(new File(path
				.trim()));

		if (!validSdk) {
			setErrorMessage(invalidPathMessage());
			return;
		}

		setErrorMessage(null);
	}

	protected IPreferenceStore doGetPreferenceStore() {
		// Each call builds a fresh store over the same instance-scope node, so loadPreferences and
		// performOk use separate store objects that read and write shared values.
		return new ScopedPreferenceStore(new InstanceScope(),
				"com.mitator.fdt.haxe.core");
	}

	/**
	 * Loads the stored installation path into the page controls.
	 */
	private void loadPreferences() {
		IPreferenceStore store = doGetPreferenceStore();
		String sdkPath = store.getString(installPrefs.getPreferenceKey());
		installDirPart.setPath(sdkPath);
	}

	/**
	 * Saves the installation path to the preference store. When the store
	 * cannot be saved, tells the user by displaying an error message and
	 * returns false.
	 */
	public boolean performOk() {
		IPreferenceStore store = doGetPreferenceStore();
		store.setValue(installPrefs.getPreferenceKey(),
				installDirPart.getPath());

		// The cast holds because ScopedPreferenceStore implements IPersistentPreferenceStore; on
		// failure the user sees a dialog, the exception is logged and OK is refused.
		try {
			((IPersistentPreferenceStore) store).save();
			return true;
		} catch (IOException e) {
			ErrorDialog.openError(getShell(), "Error", null, new Status(
					IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0,
					"Error saving preferences", e));
			FDTCorePlugin.log(e);
			return false;
		}
	}

	@Override
	protected void performDefaults() {
		// Reloads the last saved path, which discards unsaved edits in the field.
		super.performDefaults();
		loadPreferences();
	}

}
