/*
 * Plugs a NewInterfaceWizard into AbstractOpenWizardActionDelegate through the createWizard hook,
 * returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.internal.ui.views.wizards.NewInterfaceWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

public class OpenNewInterfaceWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewInterfaceWizardActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewInterfaceWizard();
	}

}
