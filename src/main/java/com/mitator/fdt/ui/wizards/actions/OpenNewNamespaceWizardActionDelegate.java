/*
 * Plugs a NewNamespaceWizard into AbstractOpenWizardActionDelegate through the createWizard hook,
 * returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.internal.ui.views.wizards.NewNamespaceWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

public class OpenNewNamespaceWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewNamespaceWizardActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewNamespaceWizard();
	}

}
