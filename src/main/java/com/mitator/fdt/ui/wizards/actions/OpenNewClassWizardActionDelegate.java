/*
 * Plugs a NewClassWizard into AbstractOpenWizardActionDelegate through the createWizard hook,
 * returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.internal.ui.views.wizards.NewClassWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

public class OpenNewClassWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewClassWizardActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewClassWizard();
	}

}
