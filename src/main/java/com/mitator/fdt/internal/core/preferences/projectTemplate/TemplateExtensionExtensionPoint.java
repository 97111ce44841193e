/*
 * Finds the factory that builds a template extension for an XML element, keyed by the element's
 * name. Every lookup goes through getProjectTemplateExtensionFactory, which caches results per
 * name in a HashMap. On a miss it scans the Eclipse extension registry for
 * ProjectTemplateExtension entries whose name attribute matches, and creates the factory class
 * named by their factory attribute.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionExtensionPoint;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.jdom.Element;

public class TemplateExtensionExtensionPoint implements ITemplateExtensionExtensionPoint {

	private static final String EXTENSION_POINT_ID = "com.mitator.fdt.core.ProjectTemplateExtension"; //$NON-NLS-1$
	Map<String, ITemplateExtensionFactory> map = new HashMap<String, ITemplateExtensionFactory>();
	
	/**
	 * Returns the first matching entry whose factory can be created; a CoreException is logged and
	 * the scan moves on to the next entry, and null comes back when none succeeds.
	 */
	private ITemplateExtensionFactory getUnbufferedProjectTemplateExtensionFactory(String fileExtension) {
		IConfigurationElement[] configurationElements = getExtensionsOfSourceActionExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if(!(e.getName().equals("ProjectTemplateExtension")))
				continue;
			if(!(e.getAttribute("name").equals(fileExtension)))
				continue;
			
			try {
				return (ITemplateExtensionFactory) e.createExecutableExtension("factory");
			} catch (CoreException ex) {
				FDTCorePlugin.log(ex);
			}
		}
		
		return null;
	}

	private IConfigurationElement[] getExtensionsOfSourceActionExtensionPoint() {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
	}

	/**
	 * Returns null when no factory is registered for the element's name.
	 */
	public IRawTemplateExtension getProjectTemplateExtensionFor(Element element) {
		String name = element.getName();
		ITemplateExtensionFactory factory = getProjectTemplateExtensionFactory(name);
		if(factory == null)
			return null;

		return factory.getProjectTemplateExtension(element);
	}

	public ITemplateExtensionFactory getProjectTemplateExtensionFactory(String name) {
		ITemplateExtensionFactory factory = map.get(name);
		// A null result is stored as well, but map.get cannot tell it apart from an absent key, so
		// an unregistered name is looked up in the registry again on every call.
		if(factory == null) {
			factory = getUnbufferedProjectTemplateExtensionFactory(name);
			map.put(name, factory);
		}
		
		return factory;
	}

}
