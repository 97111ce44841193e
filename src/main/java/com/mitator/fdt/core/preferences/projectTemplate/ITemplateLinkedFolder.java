/*
 * An evaluated linked resource that is a folder.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateLinkedFolder extends ITemplateLinkedResource {

}
