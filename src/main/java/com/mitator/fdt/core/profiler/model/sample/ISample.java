/*
 * Read access to a sample's class name, package name and filter flag, shared by NewObjectSample
 * and MergedCPUSample.
 */
package com.mitator.fdt.core.profiler.model.sample;

public interface ISample {

	public String getClassName();

	public String getPackageName();
	
	public int getFilterFlag();
	
}
