/*
 * Declares the inputs of an interface-creation page: public and internal flags, source folder,
 * package, interface name and an array of interface names, with setters for the interface name and
 * the package.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.wizards.INewWizardComposite;

public interface IInterfaceWizardComposite extends INewWizardComposite {
	
	public boolean isPublicChecked();
	
	public boolean isInternalChecked();
	
	public String getSourceFolder();
	
	public String getPackageName();
	
	public String getInterfaceName();
	
	public String[] getInterfaces();
	
	public void setInterfaceName(String interfaceName);
	
	public void setPackageName(String packageName);
	
}
