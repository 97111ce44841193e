/*
 * Template folder resource that adds a public recursive flag, read through getRecursive, to
 * AbstractTemplateResource.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateFolder;

public class TemplateFolder extends AbstractTemplateResource implements ITemplateFolder {
	public boolean recursive;

	public boolean getRecursive() {
		return recursive;
	}
	
	
}
