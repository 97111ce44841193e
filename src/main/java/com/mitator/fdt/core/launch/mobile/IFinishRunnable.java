/*
 * Callback receiving whether a device packaging or launch run succeeded.
 */
package com.mitator.fdt.core.launch.mobile;

public interface IFinishRunnable {

	public void run(boolean succesfully);
}
