package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;

/**
 * The strings are preference keys and file names, not user-facing text, so externalisation
 * warnings are suppressed. WORKSPACE_PREFERENCE_SDK_PATH and PROJECT_PROPERTY_SDK_PATH share the
 * key sdkPath and differ only in the store they are read from.
 */
@SuppressWarnings("nls")
public final class Constants
{
    /** The name of the Haxe type index folder */
    public static final String HXTYPES = ".hxtypes";
    /** The name of the project file */
    public static final String PROJECT_XML = "project.xml";
    /** Key to retrieve a particular compiler hxml file for a project */
    public static final String PROJECT_PROPERTY_PROJECT_HXML_PATH = "hxmlPath";
    /** Name for the project's default compiler hxml file */
    public static final String DEFAULT_PROJECT_HXML = "project.hxml";
    /** Key to retrieve the default Haxe SDK location from the workspace preferences */
    public static final String WORKSPACE_PREFERENCE_SDK_PATH = "sdkPath";
    /** global per workspace preference key where previously used SDK path locations are retrieved */
    public static final String PREVIOUSLY_USED_SDKS = "previousSDKs";
    /** Key to retrieve the Neko VM location from the workspace preferences */
    public static final String WORKSPACE_PREFERENCE_NEKO_PATH = "nekoPath";
    /** global per workspace preference key where previously used Neko VM path locations are retrieved */
    public static final String PREVIOUSLY_USED_NEKO_VMS = "previousNekoVMs";
    /** flag to retrieve in the global preferences store whether the 'auto insert imports/uses on assist' option is on */
    public static final String PREF_CONTENT_ASSIST_AUTO_IMPORT = "contentAssistAutoImport";

    /**
     * Holds constants only; the class is final and cannot be instantiated.
     */
    private Constants()
    {
    }
    
    /** global per project preference key to retrieve a local Haxe SDK Path override */
    public static final String PROJECT_PROPERTY_SDK_PATH_OVERRIDE = "sdkPathOverride";
    /** per project resource preference key to retrieve the path to a Haxe SDK override */
    public static final String PROJECT_PROPERTY_SDK_PATH = "sdkPath";
    /** path name for the default hxsrc folder */
    public static final String DEFAULT_HXSRC_FOLDER = "src";
    /** default compiler output type */
    public static final HaxeOutputType DEFAULT_OUTPUT_TYPE = HaxeOutputType.swf9;
    /** default main class */
    public static final String DEFAULT_MAIN_CLASS = "Main";
}
