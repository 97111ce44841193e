/*
 * Declares the inputs of a variable-creation page: public and constant flags, source folder,
 * package, variable name and type name, plus a setter for the variable name.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.wizards.INewWizardComposite;

public interface IVariableWizardComposite extends INewWizardComposite {
	
	public boolean isPublicChecked();
	
	public boolean isConstantChecked();
	
	public String getSourceFolder();
	
	public String getPackageName();
	
	public String getVariableName();
	
	public String getTypeName();
	
	public void setVariableName(String variableName);
	
}
