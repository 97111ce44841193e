/*
 * Plugs a NewProjectWizard into AbstractOpenWizardActionDelegate through the createWizard hook,
 * returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.internal.ui.views.wizards.NewProjectWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

public class OpenNewProjectWizadActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewProjectWizadActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewProjectWizard();
	}

}
