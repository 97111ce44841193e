/*
 * Holds string constants for the compiler launch settings. Most are attribute keys whose value
 * equals the constant's name, plus an argument template and two bracketed markers.
 */
package com.mitator.fdt.core.launch;

public interface CompilerConstants {
    /**
     * Starts with a space so it can be appended directly to an argument string; the braced
     * player-version placeholder is stored here as literal text.
     */
    public static final String COMPC_ARGUMENT_DEFAULTS = " -target-player={playerVersion}";

    public static final String MAIN_CLASS = "MAIN_CLASS";
    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String OUTPUT = "OUTPUT";
    public static final String USE_PROJECT_COMPILER_ARGUMENTS = "USE_PROJECT_COMPILER_ARGUMENTS";
    public static final String ARGUMENTS = "ARGUMENTS";
    public static final String PASS_MAIN_CLASS = "PASS_MAIN_CLASS";
    public static final String PASS_CP = "PASS_CP";
    public static final String PASS_SWCS = "PASS_SWCS";
    public static final String PASS_EXTERNS = "PASS_EXTERNS";
    public static final String PASS_RSLS = "PASS_RSLS";
    public static final String START_SWF_LOCATION = "START_SWF_LOCATION";
    /**
     * This constant and the one below are spelled differently, so they are two separate keys; a
     * value stored under one is not found under the other.
     */
    public static final String KILL_PREVIUOS_VIEWER = "KILL_PREVIUOS_VIEWER";
    public static final String KILL_PREVIOUS_VIEWER = "KILL_PREVIOUS_VIEWER";
    public static final String AIR_VIEWER_CONF = "AIR_VIEWER_CONF";
    /**
     * The value has no _STRING suffix, unlike the constant's name.
     */
    public static final String MOBILE_PRESET_STRING = "MOBILE_PRESET";
    public static final String START_SWF_ENABLED = "START_SWF_ENABLED";
    public static final String START_SWF_WITH = "START_SWF_WITH";
    public static final String PLAYER_WIDTH = "PLAYER_WIDTH";
    public static final String PLAYER_HEIGHT = "PLAYER_HEIGHT";
    public static final String APP_ARGUMENTS = "APP_ARGUMENTS";
    public static final String ADL_ARGUMENTS = "ADL_ARGUMENTS";
    public static final String ADL_DESCRIPTOR_FILE = "ADL_DESCRIPTOR_FILE";
    public static final String ADL_SCREENSIZE = "ADL_SCREENSIZE";
    public static final String USE_SWF_SELECTED = "USE_SWF_SELECTED";
    public static final String TARGET_PLATFORM = "TARGET_PLATFORM";
    public static final String LAUNCH_METHOD = "LAUNCH_METHOD";
    public static final String PACKAGE_METHOD = "PACKAGE_METHOD";
    public static final String DEBUG_VIA = "DEBUG_VIA";
    public static final String INSTALL_APPLICATION = "INSTALL_APPLICATION";
    public static final String PRESET_CUSTOM = "PRESET_CUSTOM";
    public static final String CLEAR_DATA = "CLEAR_DATA";
    public static final String PUBLISHER_ID = "PUBLISHER_ID";
    public static final String PRE_COMPILE_ANT = "PRE_COMPILE_ANT";
    public static final String POST_COMPILE_ANT = "POST_COMPILE_ANT";
    public static final String ONLY_START_DEBUGGER = "ONLY_START_DEBUGGER";
    public static final String PROFILE_WITH_STANDALONE = "PROFILE_WITH_STANDALONE";
    public static final String LAUNCHER_DEPENDENCIES = "LAUNCHER_DEPENDENCIES";
    /**
     * SELF_REF and EMPTY_CHAIN are bracketed marker values rather than keys named after
     * themselves.
     */
    public static final String SELF_REF = "[Self]";
    public static final String EMPTY_CHAIN = "[Non]";
    public static final String WAIT_UNTIL_FINISHED = "WAIT_UNTIL_FINISHED";
    public static final String DIRECT_CONSOLE_OUTPUT = "DIRECT_CONSOLE_OUTPUT";
    public static final String THROW_BUILD_FAIL_EXCEPTION = "THROW_BUILD_FAIL_EXCEPTION";
    public static final String ONLY_LAUNCH_SWF = "ONLY_LAUNCH_SWF";

    /**
     * These two values drop the TRANSIENT_ATTR_ prefix, so the stored keys are just MOBILE_EXPORT
     * and FINISH_RUNNABLE.
     */
    public static final String TRANSIENT_ATTR_MOBILE_EXPORT = "MOBILE_EXPORT";
    public static final String TRANSIENT_ATTR_FINISH_RUNNABLE = "FINISH_RUNNABLE";
}
