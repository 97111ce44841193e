/*
 * Chooses a FlashDetector by operating system, checking Vista before general Windows; Mac and Unix
 * share one detector, and anything else gets an empty result.
 */
package com.mitator.fdt.doc.flash.preferences;

import com.mitator.fdt.core.util.os.OSUtil;

/**
 * Creates the suited FlashDetector for the current OS.
 */
public enum FlashDetectorFactory {

	INSTANCE;

	public FlashDetector getFlashDetector() {
		if (OSUtil.isWindowsVista()) {
			return new WindowsVistaFlashDetector();
		} else if (OSUtil.isWindows()) {
			return new WindowsFlashDetector();
		} else if (OSUtil.isMacOs() || OSUtil.isUnix()) {
			return new MacOSFlashDetector();
		}
		return new NullFlashDetector();
	}

}
