/*
 * Collects the string IDs for this plugin's extension points, its debug model, breakpoint marker
 * and attribute names. Most are built by appending a suffix to PLUGIN_ID.
 */
package com.mitator.fdt.core.launch;

public interface Identifers {
	
	public static final String PLUGIN_ID = "com.mitator.fdt.core.launch";
	
	public static final String VERSION_MIN = "version_min";
	public static final String VERSION_MAX = "version_max";
	public static final String TECHNOLOGIE = "technologie";
	public static final String CLASS = "class";
	
	public static final String DEBUGGER_LOADER = "debuggerLoader";
	/**
	 * Resolves to "com.mitator.fdt.core.launch.debuggerLoader".
	 */
	public static final String DEBUGGER_LOADER_EXTENSION_POINT_ID = PLUGIN_ID + "." + DEBUGGER_LOADER;
	
	// FDB debug model Id
	public static final String FDB_DEBUG_MODEL_ID = PLUGIN_ID + ".debug.model.fdb";
	// FDB marker Id
	public static final String FDB_LINEBREAKPOINT_MARKER = FDB_DEBUG_MODEL_ID + ".lineBreakpoint.marker";
	// FDB line breakpoint Id
	public static final String FDB_LINEBREAKPOINT_ID = FDB_DEBUG_MODEL_ID + ".lineBreakpoint";
	// Attribute names
	public static final String FDB_LINEBREAKPOINT_FULL_TYPE_NAME = "FullTypeName";
	/**
	 * Together with the full type name above, these are attribute names, not IDs, so they carry no
	 * plugin prefix.
	 */
	public static final String FDB_LINEBREAKPOINT_SDK_NAME = "SdkName";
	
	public static final String PRIORITY = "priority";
	
	public static final String VALUE_PRESENTER_FACTORY = "valuePresenterFactory";
	/**
	 * Resolves to com.mitator.fdt.core.launch.valuePresenterFactory.
	 */
	public static final String VALUE_PRESENTER_FACTORY_EXTENSION_POINT_ID = PLUGIN_ID + "." + VALUE_PRESENTER_FACTORY;
	
	public static final String FULL_QUALIFIED_TYPE = "fullQualifiedType";
	
	public static final String NAME = "name";
	
	/**
	 * Refers to COMPILER_LOADER, which is declared below. The qualified name is needed because
	 * Java forbids a forward reference by simple name. Both are compile-time constants, so this
	 * resolves to com.mitator.fdt.core.launch.compilerLoader.
	 */
	public static final String COMPILER_LOADER_EXTENSION_POINT_ID = PLUGIN_ID + "." + Identifers.COMPILER_LOADER;
	public static final String COMPILER_LOADER = "compilerLoader";
	
	public static final String SWF_LAUNCHER_ID = PLUGIN_ID + ".SWFLauncher";

	/**
	 * Resolves to com.mitator.fdt.core.launch.targetStarterListenerFactory.
	 */
	public static final String TARGET_STARTER_LISTENER_FACTORY = PLUGIN_ID + ".targetStarterListenerFactory";
	
	/**
	 * Written out in full, but it equals PLUGIN_ID followed by .compilerPostProcessor, so it stays
	 * in step only if both are edited together.
	 */
	public static final String COMPILER_POST_PROCESSOR = "com.mitator.fdt.core.launch.compilerPostProcessor";	

	/**
	 * Uses the same qualified forward reference as the compiler loader ID and resolves to
	 * com.mitator.fdt.core.launch.compilerListener.
	 */
	public static final String COMPILER_LISTENER_EXTENSION_POINT_ID = PLUGIN_ID + "." + Identifers.COMPILER_LISTENER;
	public static final String COMPILER_LISTENER = "compilerListener";
}
