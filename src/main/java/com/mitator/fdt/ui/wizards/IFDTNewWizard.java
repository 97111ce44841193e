/*
 * Extends the workbench new-wizard contract with a name setter and a qualified-name getter.
 */
package com.mitator.fdt.ui.wizards;

import org.eclipse.ui.INewWizard;

public interface IFDTNewWizard extends INewWizard 
{

    public void setName( String newName );
    
	public String getFullQualifiedString();
    
    
}
