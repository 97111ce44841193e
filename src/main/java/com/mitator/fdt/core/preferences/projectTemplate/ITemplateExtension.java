/*
 * A resolved template extension that is asked, for a given template and extension configuration,
 * whether a Flash nature is required and to add its changes to a created project.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;

public interface ITemplateExtension extends IAdaptable {

	public boolean needsFlashNature(ITemplateConfiguration configuration, ITemplateExtensionConfiguration extensionConfiguration);

	public void extendProject(IProject project, ITemplateConfiguration configuration, ITemplateExtensionConfiguration extensionConfiguration);
}
