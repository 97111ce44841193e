/*
 * Workspace preference page for MXML problem settings. It embeds a ProblemPreferenceControl for
 * the "com.mitator.fdt.core.MXMLRegionType" region and forwards OK and Restore Defaults to that
 * control before the base page handling runs.
 */
package com.mitator.fdt.ui.mxml.internal.preferences;

import com.mitator.fdt.ui.preferences.ProblemPreferenceControl;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Workspace-level problem settings for the "com.mitator.fdt.core.MXMLRegionType" region type.
 */
public class ProblemsMXMLPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private ProblemPreferenceControl problemPreferenceControl;

	public ProblemsMXMLPreferencePage() {
		super();
		setDescription("Problem Settings for MXML. To take effect of these settings you will have to clean your Projects. Projects with their own settings wont be affected.");
	}

	public ProblemsMXMLPreferencePage(String title) {
		super(title);
		setDescription("Problem Settings for MXML. To take effect of these settings you will have to clean your Projects. Projects with their own settings wont be affected.");
	}

	protected Control createContents(Composite parent) {

		problemPreferenceControl = new ProblemPreferenceControl(parent,
				"com.mitator.fdt.core.MXMLRegionType", null);
		// The control is kept in a field because performOk and performDefaults forward to it
		// later.
		return problemPreferenceControl;
	}

	public void init(IWorkbench workbench) {
	}

	public boolean performOk() 
	{
		// Relies on createContents having built the control; the control saves its state before
		// the base page completes OK.
		problemPreferenceControl.performOK();
		return super.performOk();
	}

	protected void performDefaults() 
	{
		// Resets the embedded control first, then runs the base page's default handling.
		problemPreferenceControl.performDefaults();
		super.performDefaults();
	}

}
