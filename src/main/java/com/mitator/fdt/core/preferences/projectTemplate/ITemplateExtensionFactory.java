/*
 * Builds a raw template extension from an XML element.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import org.jdom.Element;

public interface ITemplateExtensionFactory {

	public IRawTemplateExtension getProjectTemplateExtension(Element element);
}
