/*
 * A raw linked resource that refers to a folder.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface IRawTemplateLinkedFolder extends IRawTemplateLinkedResource {

}
