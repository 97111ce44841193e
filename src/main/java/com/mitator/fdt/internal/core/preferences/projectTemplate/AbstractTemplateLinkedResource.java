/*
 * Resolved form of a linked resource, holding plain path and location strings and the uri flag,
 * which AbstractRawTemplateLinkedResource.fill writes.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedResource;

public abstract class AbstractTemplateLinkedResource implements ITemplateLinkedResource{

	public String path, location;
	public boolean uri;
	
	@Override
	public String getPath() { return path; }

	@Override
	public String getLocation() { return location; }

	@Override
	public boolean isUri() { return uri; }

}
