/*
 * Looks up raw template extensions from XML elements, or a factory by its id.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import org.jdom.Element;

public interface ITemplateExtensionExtensionPoint {

	public IRawTemplateExtension getProjectTemplateExtensionFor(Element element);

	public ITemplateExtensionFactory getProjectTemplateExtensionFactory(String id);
}
