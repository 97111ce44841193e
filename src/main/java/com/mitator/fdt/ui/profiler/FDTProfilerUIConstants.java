/*
 * Collects the string ids of the profiler UI: view ids formed by appending a views suffix to the
 * plugin id, and the delimiter that correctBounds splits stored column keys on.
 */
package com.mitator.fdt.ui.profiler;

public class FDTProfilerUIConstants {

	/**
	 * PLUGIN_ID is a compile-time constant, so this forward reference yields the full id, e.g.
	 * com.mitator.fdt.ui.profiler.views.liveObjects.
	 */
	public static final String ID_LIVE_OBJECTS_VIEW = FDTProfilerUIConstants.PLUGIN_ID + ".views.liveObjects";
	
	public static final String ID_COMPARE_MEMORY_SNAPSHOT = FDTProfilerUIConstants.PLUGIN_ID + ".views.comparedMemorySnapshot";
	
	public static final String ID_MEMORY_GRAPH = FDTProfilerUIConstants.PLUGIN_ID + ".views.memoryGraph";
	
	public static final String ID_MEMORY_SNAPSHOT = FDTProfilerUIConstants.PLUGIN_ID + ".views.memorySnapshot";
	
	public static final String ID_PERFORMANCE_SNAPSHOT = FDTProfilerUIConstants.PLUGIN_ID + ".views.performanceSnapshot";
	
	public static final String ID_PLUG_IN_UI = "com.mitator.fdt.ui.profiler";

	public static final String ID_PROFILE_MONITOR = FDTProfilerUIConstants.PLUGIN_ID + ".views.profileMonitor";

	public static final String PLUGIN_ID = "com.mitator.fdt.ui.profiler";
	
	public static final String VIEWER_NAME_DELIMITER = "_";

}
