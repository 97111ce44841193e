/*
 * Declares what a class-creation wizard page exposes: modifier and generation checkbox states, the
 * source folder, package, class name, superclass name and interface names, plus setters for the
 * class name and for whether class input is enabled.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.wizards.INewWizardComposite;

public interface IClassWizardComposite extends INewWizardComposite {
	
	
	public boolean isDynamicChecked();
	
	public boolean isIntrinsicChecked();
	
	public boolean isInternalChecked();

	public boolean isPublicChecked();
	
	public boolean isCreateConstructorChecked();
	
	public boolean isCreateInterfaceMethodsChecked();
	
	public String getSourceFolder();
	
	public String getPackage();
	
	public String getClassName();
	
	public String getSuperClassName();
	
	public String[] getInterfaces();
	
	public void setClassName(String className);

	public void setClassInputEnabled(boolean classInputEnabled);
	
}
