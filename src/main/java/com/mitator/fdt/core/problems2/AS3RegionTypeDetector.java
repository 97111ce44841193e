/*
 * Detector that reports the AS3 region type for AS3 projects, and for files with the "as"
 * extension in them.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.Language;

public class AS3RegionTypeDetector extends AbstractRegionTypeDetector {

	protected String getFileExtension() {
		return "as";
	}

	protected Language getLanguage() {
		return Language.AS3;
	}

	protected RegionType getRegionType() {
		return new RegionType("com.mitator.fdt.core.AS3RegionType",
				"AS3");
	}

}
