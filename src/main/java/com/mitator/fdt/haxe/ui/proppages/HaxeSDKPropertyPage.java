/*
 * Project property page for whether the project uses its own SDK path and what that path is,
 * stored as "sdkPathOverride" and "sdkPath" in the project-scoped core preference node. Checking
 * is delegated to the part: its validation error becomes the page error, and a null error is the
 * only case that makes the page valid. performOk writes both values and saves, and performDefaults
 * reloads them.
 */
package com.mitator.fdt.haxe.ui.proppages;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.ui.parts.ProjectHaxeSDKPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class HaxeSDKPropertyPage extends PropertyPage {

	private final ProjectHaxeSDKPart sdkPart = new ProjectHaxeSDKPart();

	private Control sdkControl;

	public HaxeSDKPropertyPage() {
	}

	@Override
	protected Control createContents(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);

		sdkControl = sdkPart.createControl(composite);

		PropertyChangeListener listener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validate();
			}
		};
		sdkPart.addPropertyChangeListener(listener);

		// The listener is already registered when stored values are set, and loadPropertyData also
		// ends with an explicit validate, so the page state always matches the loaded values.
		loadPropertyData();

		composite.setLayout(new GridLayout());

		sdkControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		return composite;
	}

	protected IPreferenceStore doGetPreferenceStore() {
		IProject project = getElement().getAdapter(IProject.class);
		IScopeContext context = new ProjectScope(project);
		return new ScopedPreferenceStore(context,
				"com.mitator.fdt.haxe.core");
	}

	/**
	 * Loads existing property values into page controls.
	 */
	void loadPropertyData() {
		IPreferenceStore store = doGetPreferenceStore();

		// Missing keys read as false and as an empty string, so a project with no saved settings
		// starts with no override and an empty path.
		boolean projectSpecific = store
				.getBoolean("sdkPathOverride");
		sdkPart.setProjectSpecific(projectSpecific);

		String sdkPath = store.getString("sdkPath");
		sdkPart.setSdkPath(sdkPath);

		validate();
	}

	private void validate() {
		String err = sdkPart.getValidationError();
		// A null error clears the message and enables OK, and any non-null string both shows and
		// blocks.
		setErrorMessage(err);
		setValid(err == null);
	}

	/**
	 * Save property values to project properties persistent storage. When store
	 * cannot be modified because it's read-only or for other reasons, tell user
	 * by displaying error message and return false.
	 */
	public boolean performOk() {
		IPreferenceStore store = doGetPreferenceStore();

		// Both values are written even when the override is off, so an entered path is kept for
		// later use.
		store.setValue("sdkPathOverride",
				sdkPart.isProjectSpecific());
		store.setValue("sdkPath", sdkPart.getSdkPath());

		// Saving needs the store to be persistent; a failure is shown, logged, and refuses OK.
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
		// Reloads the saved values, discarding unsaved edits, and validates them again.
		super.performDefaults();
		loadPropertyData();
	}

}
