/*
 * Declares the options a class wizard keeps: modifier flags, whether to generate a constructor and
 * interface methods, a post ant location text, and the target project. Every is* or get* value
 * except the project has a matching setter.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import org.eclipse.core.resources.IProject;

public interface IClassWizardController {
	
	public boolean isPublicChecked();
	
	public boolean isDynamicChecked();
	
	public boolean isIntrinsicChecked();
	
	public boolean isInternalChecked();
	
	public String getPostAntLocation();
	
	public boolean isCreateConstructorChecked();
	
	public boolean isCreateInterfaceMethodsChecked();

	public void setPostAntLocation(String text);
	
	public void setCreateConstructor(boolean checked);
	
	public void setCreateInterfaceMethods(boolean checked);
	

	public void setDynamicChecked(boolean checked);
	
	public void setIntrinsicChecked(boolean checked);
	
	public void setPublicChecked(boolean checked);
	
	public void setInternalChecked(boolean checked);
	
	public IProject getProject();
}
