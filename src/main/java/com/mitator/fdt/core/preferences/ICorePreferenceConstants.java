/*
 * Holds the preference key names and the stored value strings shared across the core plugin. The
 * build-logging, multicore, BOM, linked-library, getter/setter, code-assist and lowercase-file
 * keys are all made by appending a suffix to one common prefix, so they share a single namespace
 * in the store. The other keys either carry their own qualified prefix or are bare names. The last
 * group holds fixed values written under these keys, such as TRUE and IGNORE.
 */
package com.mitator.fdt.core.preferences;

@SuppressWarnings("nls")
public interface ICorePreferenceConstants {

    /**
     * The string values, not the constant names, are what get persisted, so changing a string here
     * stops earlier stored settings from being found.
     */
    public static final String FDT_CORE_BASE_PREFERENCES_PREFIX = "com.mitator.fdt.core.preferences.FlashBasePreferences.";

    public static final String LOG_INCREMENTAL_BUILD = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "LOG_INCREMENTAL_BUILD";

    public static final String LOG_FULL_BUILD = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "LOG_FULL_BUILD";

    public static final String LOG_DETAIL_BUILD = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "LOG_DETAIL_BUILD";

    public static final String MULTICORE_ENABLED = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "MULTICORE_ENABLED";

    public static final String MULTICORE_AUTOMATIC_COUNT = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "MULTICORE_AUTOMATIC_COUNT";

    public static final String MULTICORE_USER_COUNT = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "MULTICORE_USER_COUNT";

    public static final String CREATE_BOM = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "CREATE_BOM";

    /**
     * The stored key ends in "ENABLE_WORKING_IN_LINKED_LIBRARIES", so any lookup done by literal
     * text must use that suffix and not the constant's name.
     */
    public static final String ENABLE_WORING_IN_LINKED_LIBRARIES = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "ENABLE_WORKING_IN_LINKED_LIBRARIES";

    /**
     * The persisted suffix is "USE_EXPLIZIT_GETTERS_SETTER_IN_AS3", whatever the constant's name
     * says.
     */
    public static final String USE_IMPLIZIT_GETTER_SETTER = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "USE_EXPLIZIT_GETTERS_SETTER_IN_AS3";

    public static final String USE_STAR_IN_CODE_ASSIST = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "USE_STAR_IN_CODE_ASSIST";

    public static final String IGNORE_LOWERCASE_FILES = FDT_CORE_BASE_PREFERENCES_PREFIX
            + "IGNORE_LOWERCASE_FILES";

    /**
     * These two keys use the shorter "com.mitator.fdt.core." prefix instead of the shared
     * preferences prefix.
     */
    public static final String OVERRIDE_SYSTEM_USER = "com.mitator.fdt.core.OVERRIDE_SYSTEM_USER";

    public static final String OVERRIDE_SYSTEM_USERNAME = "com.mitator.fdt.core.OVERRIDE_SYSTEM_USERNAME";

    // Store player name
    public static final String P_FLASH_PLAYER = "P_FLASH_PLAYER";

    public static final String P_BROWSER = "P_BROWSER";

    public static final String P_FLASH_HOME = "P_FLASH_HOME";

    public static final String P_FLASH_IDE = "P_FLASH_IDE";

    public static final String P_ASO_PATH = "P_ASO_PATH";

    public static final String CORE_PROPERTY_STRING_AS3 = "CORE_PROPERTY_STRING_AS3";

    public static final String SELECTED_LIB_AS3 = "com.mitator.fdt.core.__SELECTED_LIB_AS3__";

    /**
     * ProblemConfigurationStorage reads this as a persistent project property, and only when its
     * value equals TRUE does it take problem settings from the project instead of the plugin-wide
     * store.
     */
    public static final String PROJECT_PROBLEM_CONFIG = "fdt.PROJECT_PROBLEM_CONFIG";

    public static final String TRUE = "TRUE";

    public static final String FALSE = "FALSE";

    /**
     * In ProblemConfigurationStorage a stored IGNORE disables the problem, WARNING lowers its
     * severity, and any other value keeps error severity.
     */
    public static final String IGNORE = "IGNORE";

    public static final String ERROR = "ERROR";

    public static final String WARNING = "WARNING";

    /**
     * The ID, path and label of the default AS3 core library all hold the same string.
     */
    public static final String DEFAULT_CORE_AS3_ID = "CS3";

    public static final String DEFAULT_CORE_AS3_PATH = "CS3";

    public static final String DEFAULT_CORE_AS3_LABEL = "CS3";

    public static final String ENABLE_FORMAT_SWC_CODE = "ENABLE_FORMAT_SWC_CODE";

}
