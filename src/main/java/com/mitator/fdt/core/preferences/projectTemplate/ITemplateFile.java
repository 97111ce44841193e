/*
 * An evaluated resource that is a single file.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateFile extends ITemplateResource {

}
