/*
 * Plugs a NewSourcefolderWizard into AbstractOpenWizardActionDelegate through the createWizard
 * hook, returning a fresh wizard on every call.
 */
package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.internal.ui.views.wizards.NewSourcefolderWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

public class OpenNewSourceFolderWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	/**
	 * The constructor.
	 */
	public OpenNewSourceFolderWizardActionDelegate() {
		super();
	}

	protected IFDTNewWizard createWizard() {
		return new NewSourcefolderWizard();
	}

}
