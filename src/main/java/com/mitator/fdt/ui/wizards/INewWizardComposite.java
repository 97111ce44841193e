/*
 * Callback that NameInputComposite invokes whenever its text field changes.
 */
package com.mitator.fdt.ui.wizards;

public interface INewWizardComposite {
	
	public void updateControls();

}
