package com.mitator.fdt.doc.flash.preferences;

import java.util.Collections;
import java.util.List;

/**
 * Not able to detect Flash versions.
 */
public class NullFlashDetector implements FlashDetector {

	/**
	 * Always returns an empty list, so the page offers only the manual path.
	 */
	public List<Version> detectAllFlashVersions() {
		return Collections.emptyList();
	}

}
