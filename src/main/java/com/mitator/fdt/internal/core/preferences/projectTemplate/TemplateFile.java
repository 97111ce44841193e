/*
 * Template file resource; it adds no members to AbstractTemplateResource.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateFile;

public class TemplateFile extends AbstractTemplateResource implements ITemplateFile {

}
