/*
 * Plain holder for a template SWC entry: its path, source location and ASDoc location, set through
 * public fields and read through the getters.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateSwc;

public class TemplateSwc implements ITemplateSwc {
	public String sourceLocation;
	public String path;
	public String asDocLocation;
	public String getAsDocLocation() {
		return asDocLocation;
	}
	public String getPath() {
		return path;
	}
	public String getSourceLocation() {
		return sourceLocation;
	}
}
