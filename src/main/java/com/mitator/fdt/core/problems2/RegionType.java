package com.mitator.fdt.core.problems2;

/**
 * A kind of source region (AS3, MXML, ...) that problem states are configured for. Instances are
 * created anew by detectors and the extension point, so equality and hash go by the ID alone.
 */
public class RegionType extends AbstractIdentifiedElement {

	public RegionType(String id, String name) {
		super(id, name);
	}

}
