/*
 * An evaluated folder resource with a recursive flag.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateFolder extends ITemplateResource {

	public boolean getRecursive();
}
