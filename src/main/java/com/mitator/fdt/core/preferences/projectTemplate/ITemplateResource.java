/*
 * An evaluated resource with source, destination and a process flag.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateResource {

	public boolean getProcess();

	public String getSrc();
	
	public String getDest();
}
