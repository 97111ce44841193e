/*
 * Contract for a part that supplies wizard pages for a project template extension. It exposes a
 * configuration and builds an array of extension pages. setActual passes it the current project
 * template and extension, and getIgnoredPages returns an array of strings.
 */
package com.mitator.fdt.ui.wizards;

import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionConfiguration;

public interface IProjectTemplateExtensionWizardPart 
{
    public ITemplateExtensionConfiguration getConfiguration();
    
    public IProjectTemplateExtensionWizardPage[] createPages();
    
    /**
     * Receives the project template and extension that the part's pages should currently reflect.
     */
    public void setActual( IProjectTemplate projectTemplate, ITemplateExtension templateExtension );
    
    public String[] getIgnoredPages();
}
