/*
 * Declares the inputs of a namespace-creation page: public and internal flags, source folder,
 * package and namespace name, plus a setter for that name.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.wizards.INewWizardComposite;

public interface INamespaceWizardComposite extends INewWizardComposite {
	
	public boolean isPublicChecked();
	
	public boolean isInternalChecked();
	
	public String getSourceFolder();
	
	public String getPackageName();
	
	public String getNamespaceName();

	public void setNamespaceName(String className);
	
}
