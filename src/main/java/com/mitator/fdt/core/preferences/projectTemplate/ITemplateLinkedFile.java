/*
 * An evaluated linked resource that is a single file.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateLinkedFile extends ITemplateLinkedResource {

}
