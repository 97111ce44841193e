/*
 * An evaluated linked resource whose path and location are plain strings.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateLinkedResource {
	
	public String getPath();

	public String getLocation();

	public boolean isUri();
}
