/*
 * A raw linked resource that refers to a single file.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface IRawTemplateLinkedFile extends IRawTemplateLinkedResource {

}
