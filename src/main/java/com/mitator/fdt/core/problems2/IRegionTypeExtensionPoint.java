/*
 * Lists the known region types and their detectors, and finds a region by its id.
 */
package com.mitator.fdt.core.problems2;

import java.util.List;

public interface IRegionTypeExtensionPoint {

	public List<RegionType> getRegions();

	public RegionType getRegion(String id);

	public List<IRegionTypeDetector> getDetectors();

}
