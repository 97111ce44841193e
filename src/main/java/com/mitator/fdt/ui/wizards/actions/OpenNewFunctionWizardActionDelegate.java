/*
 * Plugs a NewFunctionWizard into AbstractOpenWizardActionDelegate through the createWizard hook,
 * returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.internal.ui.views.wizards.NewFunctionWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

public class OpenNewFunctionWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewFunctionWizardActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewFunctionWizard();
	}

}
