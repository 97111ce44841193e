/*
 * Declares the inputs a function-creation page reports: the public flag, source folder, package,
 * function name and type name, plus a setter for the function name.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.wizards.INewWizardComposite;

public interface IFunctionWizardComposite extends INewWizardComposite {
	
	public boolean isPublicChecked();
	
	public String getSourceFolder();
	
	public String getPackageName();
	
	public String getFunctionName();
	
	public String getTypeName();
	
	public void setFunctionName(String interfaceName);
	
}
