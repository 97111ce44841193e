/*
 * Callback set for timing events, each tagged with a checker's name and numeric id.
 */
package com.mitator.fdt.core.util;

public interface ITimeCheckerListener {

	public void start(String name, int id);

	public void delta(String name, int id, String delta, long deltaTime);

	public void check(String name, int id, String check, long totalTime);

}
