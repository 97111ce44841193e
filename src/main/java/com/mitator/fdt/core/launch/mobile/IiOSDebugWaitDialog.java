/*
 * IOSStarter calls waitForUser after debug packaging, and terminate when stopped.
 */
package com.mitator.fdt.core.launch.mobile;

public interface IiOSDebugWaitDialog {

	void waitForUser();

	void terminate();

}
