/*
 * Project property page for Apparat settings, built on an overlay page. The inherited
 * createContents runs createFieldEditors, which resolves the project and builds the launcher
 * container. The override then fills that container from the project-scoped
 * "com.mitator.fdt.core.apparat" node. performOk writes the container's values, plus the
 * useProjectSettings flag, back to that node and flushes it.
 */
package com.mitator.fdt.ui.apparat;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.apparat.launch.ApparatCommand;
import com.mitator.fdt.ui.apparat.shared.FieldEditorOverlayPage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;

public class ApparatPropertyPage extends FieldEditorOverlayPage {

	private IProject project;

	private ApparatSettingsContainer launcherContainer;

	public ApparatPropertyPage() {
		super("Apparat Project Settings", FieldEditorPreferencePage.GRID);
		noWorkspaceSettingsConfiguration();
	}

	@Override
	protected Control createContents(Composite parent) {
		// The super call must come first: it runs createFieldEditors, which sets project and
		// launcherContainer, and the lines below read both.
		Control control = super.createContents(parent);
		setSize(ApparatUiConstants.PAGE_SIZE);
		IEclipsePreferences preferences = new ProjectScope(project)
				.getNode("com.mitator.fdt.core.apparat");
		// With no stored value, splitting the empty default on commas yields a one-element array
		// holding an empty string, not an empty array.
		launcherContainer
				.setChecked(preferences
						.get("com.mitator.fdt.core.apparat.disabled.launchers", "")
						.split(","));
		launcherContainer.setFeatureSettings(ApparatCommand
				.getSplitFeaturesString(preferences.get(
						"com.mitator.fdt.core.apparat.features", "")));
		return control;
	}

	@Override
	public boolean performOk() {
		boolean result = super.performOk();
		if (result) {
			IEclipsePreferences preferences = new ProjectScope(project)
					.getNode("com.mitator.fdt.core.apparat");
			preferences.put("com.mitator.fdt.core.apparat.disabled.launchers",
					launcherContainer.getSelectionString());
			preferences.put("com.mitator.fdt.core.apparat.features",
					launcherContainer.getFeatureConfiguration());

			// The string is parsed with the Boolean(String) constructor, which gives true only for
			// "true" in any case, so a null property or a CoreException leaves the flag false.
			String enabled = "false";
			try {
				enabled = project
						.getPersistentProperty(new QualifiedName(getPageId(),
								"useProjectSettings"));
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
			preferences.putBoolean("useProjectSettings", new Boolean(enabled));

			try {
				// A flush failure is only logged, and performOk still returns the result from the
				// superclass.
				preferences.flush();
			} catch (BackingStoreException e) {
				FDTCorePlugin.log(e);
			}
		}
		return result;
	}

	@Override
	protected String getUseProjectSettingsString() {
		return "Enable Apparat for this project"; //$NON-NLS-1$
	}

	public IPreferenceStore doGetPreferenceStore() {
		// As a property page it edits the project scope of the same node that createContents and
		// performOk use; otherwise it falls back to the UI plugin's store.
		if (isPropertyPage())
			return new ScopedPreferenceStore(new ProjectScope(
					(IProject) getElement()), "com.mitator.fdt.core.apparat");
		return ApparatUiPlugin.getDefault().getPreferenceStore();
	}

	@Override
	protected String getPageId() {
		return "com.mitator.fdt.core.apparat.project.settings"; //$NON-NLS-1$
	}

	@Override
	protected void updateFieldEditors(boolean enabled) {
		super.updateFieldEditors(enabled);
		for (Control c : launcherContainer.getChildren()) {
			setEnabled(c, enabled);
		}
	}

	/**
	 * Recurses so that every nested control gets the state, not just the container's direct
	 * children.
	 */
	private void setEnabled(Control control, boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control c : ((Composite) control).getChildren()) {
				setEnabled(c, enabled);
			}
		}
	}

	protected void createFieldEditors() {
		if (getElement() != null)
			project = getElement().getAdapter(IProject.class);
		// The container goes into the first child of the field editor parent's parent, which must
		// be a Composite for this cast.
		Composite comp = (Composite) getFieldEditorParent()
				.getParent().getChildren()[0];
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);
		launcherContainer = new ApparatSettingsContainer(comp, project);
		comp.layout();
	}

}
