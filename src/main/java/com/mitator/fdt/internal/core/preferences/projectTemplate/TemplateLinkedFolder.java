/*
 * Linked template folder; it adds no members to AbstractTemplateLinkedResource.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedFolder;

public class TemplateLinkedFolder extends AbstractTemplateLinkedResource implements ITemplateLinkedFolder {

}
