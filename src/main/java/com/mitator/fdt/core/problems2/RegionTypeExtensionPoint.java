/*
 * Reads region definitions and region detector classes from the "com.mitator.fdt.core.RegionType"
 * extension point, querying the registry again on every call. Region elements become RegionType
 * values built from id and name. Detector elements are instantiated from their class attribute.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class RegionTypeExtensionPoint implements IRegionTypeExtensionPoint {

	private static final String REGION_TYPE_EXTESION_POINT_ID = "com.mitator.fdt.core.RegionType";

	public List<RegionType> getRegions() {

		List<RegionType> result = new ArrayList<RegionType>();
		IConfigurationElement[] configurationElements = getExtensionsOfRegionTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {

			// Regions come back in registry order. Elements with any other name are skipped.
			if ("region".equals(e.getName())) {
				String id = e.getAttribute("id");
				String name = e.getAttribute("name");
				result.add(new RegionType(id, name));
			}

		}

		return result;
	}

	public RegionType getRegion(String regionID) {

		IConfigurationElement[] configurationElements = getExtensionsOfRegionTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {

			if ("region".equals(e.getName())) {
				String id = e.getAttribute("id");
				// Every region element met before a match must have an id attribute. The first
				// match wins, and null means no region has that ID.
				if (id.equals(regionID)) {
					String name = e.getAttribute("name");
					return new RegionType(id, name);
				}
			}

		}

		return null;
	}

	public List<IRegionTypeDetector> getDetectors() {

		List<IRegionTypeDetector> result = new ArrayList<IRegionTypeDetector>();
		IConfigurationElement[] configurationElements = getExtensionsOfRegionTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {

			if ("detector".equals(e.getName())) {
				try {
					// Each call creates a fresh detector instance. A CoreException is logged and
					// that detector is left out of the list.
					IRegionTypeDetector detector = (IRegionTypeDetector) e.createExecutableExtension("class");
					result.add(detector);
				} catch (CoreException e1) {
					FDTCorePlugin.log(e1);
				}
			}

		}

		return result;
	}

	private IConfigurationElement[] getExtensionsOfRegionTypeExtensionPoint() {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(REGION_TYPE_EXTESION_POINT_ID);
	}

};
