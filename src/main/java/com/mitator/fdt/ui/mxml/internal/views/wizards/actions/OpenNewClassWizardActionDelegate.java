/*
 * Opens the MXML new-file wizard: the inherited action-delegate flow calls createWizard, which
 * returns a new NewMxmlWizard on every call.
 */
package com.mitator.fdt.ui.mxml.internal.views.wizards.actions;

import com.mitator.fdt.ui.mxml.internal.views.wizards.NewMxmlWizard;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;
import com.mitator.fdt.ui.wizards.actions.AbstractOpenWizardActionDelegate;

public class OpenNewClassWizardActionDelegate extends
		AbstractOpenWizardActionDelegate {

	@Override
	protected IFDTNewWizard createWizard() {
		return new NewMxmlWizard();
	}

}
