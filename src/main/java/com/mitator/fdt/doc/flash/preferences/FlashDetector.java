package com.mitator.fdt.doc.flash.preferences;

import java.util.List;

/**
 * Detects the installed Flash Versions.
 */
public interface FlashDetector {

	/**
	 * Returns the versions found on this machine; an empty list means none were found.
	 */
	public List<Version> detectAllFlashVersions();
	
}
