/*
 * Receives start and end calls and percent-done updates.
 */
package com.mitator.fdt.core.launch.compile;

public interface IProgressMeter {

	void start();

	void end();

	void percentDone(int percentDone);

}
