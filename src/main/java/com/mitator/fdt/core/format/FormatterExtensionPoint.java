/*
 * Finds formatters for a file extension through the Eclipse extension registry. getFormatterFor
 * first checks a per-extension cache of factories. On a miss, it scans the registered
 * FormatterFactory elements and instantiates the first one whose fileExtension attribute matches,
 * then asks that factory for a formatter.
 */
package com.mitator.fdt.core.format;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class FormatterExtensionPoint implements IFormatterExtensionPoint {

	private static final String EXTENSION_POINT_ID = "com.mitator.fdt.core.FormatterFactory";

	/**
	 * Factories cached by file extension; only successful lookups are stored, so an unknown
	 * extension rescans the registry on every call.
	 */
	Map<String, IFormatterFactory> map = new HashMap<String, IFormatterFactory>();

	public IFormatterFactory getFormatterFactory(String fileExtension) {
		IConfigurationElement[] configurationElements = getExtensionsOfSourceActionExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if (e.getName().equals("FormatterFactory")
					&& e.getAttribute("fileExtension").equals(fileExtension)) {
				try {
					IFormatterFactory ff = (IFormatterFactory) e
							.createExecutableExtension("formatterFactory");
					return ff;
				} catch (CoreException ce) {
					FDTCorePlugin.log(ce);
				}
			}
		}
		return null;
	}

	private IConfigurationElement[] getExtensionsOfSourceActionExtensionPoint() {
		return Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT_ID);
	}

	public IFormatter getFormatterFor(String fileExtension) {
		IFormatterFactory ff = map.get(fileExtension);
		if (ff == null) {
			ff = getFormatterFactory(fileExtension);
			if (ff == null) {
				return null;
			}
			map.put(fileExtension, ff);
		}
		// The factory is cached, but a formatter is requested from it on each call.
		return ff.getFormatter();
	}

}
