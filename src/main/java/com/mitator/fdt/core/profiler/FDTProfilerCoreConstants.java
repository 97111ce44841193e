/*
 * String identifiers shared by the profiler: the plugin id, two further ids, two keys formed by
 * appending a suffix to the plugin id, and the two values local and network.
 */
package com.mitator.fdt.core.profiler;

public class FDTProfilerCoreConstants {
	public static final String PLUGIN_ID = "com.mitator.fdt.core.profiler";
	public final static String PROFILE_PROCESS_MODEL_CONSUMER = "com.mitator.fdt.core.profiler.profileProcessModelConsumer";
	public final static String ID_PERSPECTIVE = "com.mitator.fdt.ui.profiler.perspectives.Profiling";
	
	public static final String MM_CFG_LOCATION = PLUGIN_ID+".mmCfgLocation";
	public static final String MM_CFG_CUSTOM_PATH = PLUGIN_ID+".mmCfgCustomPath";
	
	public static final String MM_CFG_LOCAL = "local";
	public static final String MM_CFG_NETWORK = "network";
}
