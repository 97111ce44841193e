/*
 * A raw template resource that is a single file.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface IRawTemplateFile extends IRawTemplateResource {
	
	@Override
	public RawTemplateString getSrc();
}
