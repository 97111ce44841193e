/*
 * Preference page for AS3 problem severities. It places a ProblemPreferenceControl in the page and
 * forwards OK and Restore Defaults to it before the PreferencePage base handles them. Both
 * constructors set the same description, and the second one also passes a title to the base class.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.preferences.ProblemPreferenceControl;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ProblemsAS3PreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private ProblemPreferenceControl problemPreferenceControl;
	
	public ProblemsAS3PreferencePage() {
		setDescription("Problem Settings for AS3. To take effect of these settings you will have to clean your Projects. Projects with their own settings wont be affected.");
	}

	/**
	 * The title is given to PreferencePage, and the description is set exactly as in the
	 * no-argument constructor.
	 */
	public ProblemsAS3PreferencePage(String title) {
		super(title);
		setDescription("Problem Settings for AS3. To take effect of these settings you will have to clean your Projects. Projects with their own settings wont be affected.");
	}

	@Override
	protected Control createContents(Composite parent) {
		// "com.mitator.fdt.core.AS3RegionType" selects the AS3 problem set; the third
		// argument is passed as null.
		problemPreferenceControl = new ProblemPreferenceControl(parent, "com.mitator.fdt.core.AS3RegionType", null);
		return problemPreferenceControl;		
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		problemPreferenceControl.performOK();
		// The page returns the base class's result after the control has saved, so closing follows
		// PreferencePage's rule.
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// The control resets first, then the base class runs its own default handling.
		problemPreferenceControl.performDefaults();
		super.performDefaults();
	}

}
