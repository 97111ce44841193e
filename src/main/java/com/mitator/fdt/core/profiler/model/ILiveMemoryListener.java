/*
 * Callback that receives merged and real memory figures when live memory changes.
 */
package com.mitator.fdt.core.profiler.model;

public interface ILiveMemoryListener {

	void liveMemoryChange(
		long mergedMemory,
		long realMemory);

}
