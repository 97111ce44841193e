/*
 * Finds a debugger loader contributed through the debuggerLoader extension point, matching a
 * technology name and optionally a version range. Both lookups walk every extension's
 * configuration elements in registry order and instantiate the class attribute of the first match.
 * They return null when nothing matches, and CoreException from instantiation propagates.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.IDebuggerLoaderExtensionPoint;
import com.mitator.fdt.core.launch.debug.IDebuggerLoader;
import com.mitator.fdt.core.util.VersionTools;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public class DebuggerLoaderExtensionPoint implements IDebuggerLoaderExtensionPoint {

	/**
	 * First element with matching technology and a version inside its version_min and version_max
	 * attributes wins; every call creates a new loader instance.
	 */
	public IDebuggerLoader getLoaderForVersion(String technologie,
			String version) throws CoreException {
		IExtension[] extensions = Platform.getExtensionRegistry()
				.getExtensionPoint("com.mitator.fdt.core.launch.debuggerLoader").getExtensions();
		for (IExtension e : extensions) {
			IConfigurationElement[] configElements = e.getConfigurationElements();
			if (configElements != null)
				for (IConfigurationElement c : configElements) {
					if ("debuggerLoader".equals(c.getName())
							&& sameTechnologie(technologie, c)
							&& isVersionInRange(version, c)) {
						return (IDebuggerLoader) c
								.createExecutableExtension("class");
					}
				}

		}
		return null;
	}

	/**
	 * Same search as getLoaderForVersion but ignores versions, so the first element for the
	 * technology is used.
	 */
	public IDebuggerLoader getLoaderFor(String technologie) throws CoreException {
		IExtension[] extensions = Platform.getExtensionRegistry()
				.getExtensionPoint("com.mitator.fdt.core.launch.debuggerLoader").getExtensions();
		for (IExtension e : extensions) {
			IConfigurationElement[] configElements = e.getConfigurationElements();
			if (configElements != null)
				for (IConfigurationElement c : configElements) {
					if ("debuggerLoader".equals(c.getName())
							&& sameTechnologie(technologie, c)) {
						return (IDebuggerLoader) c
								.createExecutableExtension("class");
					}
				}

		}
		return null;
	}

	private static boolean sameTechnologie(String technologie, IConfigurationElement c) {
		String ctechnologie = c.getAttribute("technologie");
		// The argument must be non-null; an element without a technologie attribute never matches.
		return technologie.equals(ctechnologie);
	}

	/**
	 * Reads the bounds as raw attribute strings, possibly null, and leaves their meaning to
	 * VersionTools.inRange.
	 */
	private static boolean isVersionInRange(String version, IConfigurationElement c) {
		String min = c.getAttribute("version_min");
		String max = c.getAttribute("version_max");
		return VersionTools.inRange(min, max, version);
	}

}
