/*
 * Workbench preference page for problem severities that wraps a ProblemPreferencePageComposite.
 * createContents chooses the scopes it reads from and the scope it writes to. OK and Restore
 * Defaults are forwarded to the composite.
 */
package com.mitator.fdt.internal.ui.preferences;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ProblemPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private ProblemPreferencePageComposite preferenceContainer;

	public ProblemPreferencePage() {
		setDescription("Problem Settings. To take effect of these settings you will have to clean your Projects. Projects with their own settings wont be affected.");
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		// Scopes are passed in this order: instance, then configuration, then default.
		IScopeContext loadScopes[] = new IScopeContext[] {
				new InstanceScope(), new ConfigurationScope(), new DefaultScope() };
		// Changes are saved in the instance scope only.
		IScopeContext saveScope = new InstanceScope();
		preferenceContainer = new ProblemPreferencePageComposite(parent, loadScopes, saveScope);
		return preferenceContainer;
	}

	@Override
	public boolean performOk() {
		preferenceContainer.performOK();
		// Always returns true, so the dialog may close after saving.
		return true;
	}

	@Override
	protected void performDefaults() {
		// The composite resets and stores its values before the base class updates the page's own
		// state.
		preferenceContainer.performDefaults();
		super.performDefaults();
	}

}
