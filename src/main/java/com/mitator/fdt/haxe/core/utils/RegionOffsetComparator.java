/*
 * Orders regions by start offset ascending; offsets 5 and 9 compare as -4.
 */
package com.mitator.fdt.haxe.core.utils;

import java.util.Comparator;

import org.eclipse.jface.text.IRegion;

public class RegionOffsetComparator implements Comparator<IRegion> {

	@Override
	public int compare(IRegion o1, IRegion o2) {
		return o1.getOffset() - o2.getOffset();
	}

}
