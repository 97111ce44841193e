package com.mitator.fdt.core.mxml;

/**
 * Interface that collects constants that are used in the mxml plugin.
 */
public interface MXMLCoreConstants {

	/**
	 * Fully qualified identifier used to mark MXML regions.
	 */
	public static final String MXML_REGION_TYPE = "com.mitator.fdt.core.MXMLRegionType";

}
