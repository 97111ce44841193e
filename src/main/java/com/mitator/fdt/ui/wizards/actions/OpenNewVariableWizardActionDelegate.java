/*
 * Plugs a NewVariableWizard into AbstractOpenWizardActionDelegate through the createWizard hook,
 * returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.internal.ui.views.wizards.NewVariableWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

public class OpenNewVariableWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewVariableWizardActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewVariableWizard();
	}

}
