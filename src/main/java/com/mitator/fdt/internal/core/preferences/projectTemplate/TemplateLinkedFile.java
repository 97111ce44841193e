/*
 * Linked template file; it adds no members to AbstractTemplateLinkedResource.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedFile;

public class TemplateLinkedFile extends AbstractTemplateLinkedResource implements ITemplateLinkedFile {

}
