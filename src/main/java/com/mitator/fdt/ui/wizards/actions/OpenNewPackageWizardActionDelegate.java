/*
 * Plugs a NewPackageWizard into AbstractOpenWizardActionDelegate through the createWizard hook,
 * returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.ui.wizards.IFDTNewWizard;
import com.mitator.fdt.ui.wizards.NewPackageWizard;

public class OpenNewPackageWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewPackageWizardActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewPackageWizard();
	}

}
