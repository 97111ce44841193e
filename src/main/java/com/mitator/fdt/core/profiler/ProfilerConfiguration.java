/*
 * Mutable holder of profiler options that callers read and write directly as public fields. The
 * two package strings start empty rather than null, and every other field keeps its Java default.
 */
package com.mitator.fdt.core.profiler;

public class ProfilerConfiguration
{

	public boolean memoryProfilingEnabled;
	public boolean collectStackdata;
	public boolean performanceProfilingEnabled;
	public boolean filterInternalPackages;
	public boolean filterInternalActions;
	public boolean filterProfilerNatives;
	public String includedPackages = "";
	public String excludedPackages = "";
	public boolean performanceProfilingClearData;
	public int performanceProfilingClearDataTime;

}
