/*
 * Callback for a Flash launch: receives the log file to watch and the ASO deletion counts.
 */
package com.mitator.fdt.ui.launch.flash;

import java.io.File;

public interface FlashLaunchHandler {
	void watchLog(File outputFile);

	void onASODeleted(int directoriesDeleted, int filesDeleted);
}
