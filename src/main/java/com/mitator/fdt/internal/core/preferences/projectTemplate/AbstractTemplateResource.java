/*
 * Resolved form of a template resource with src, dest and a process flag, which
 * AbstractRawTemplateResource.fillResource writes.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateResource;

public abstract class AbstractTemplateResource implements ITemplateResource{

	public String src, dest;
	public boolean process;
	
	@Override
	public boolean getProcess() { return process; }

	@Override
	public String getSrc() { return src; }

	@Override
	public String getDest() { return dest; }


	
}
