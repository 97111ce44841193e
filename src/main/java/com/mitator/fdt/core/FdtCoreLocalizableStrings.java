/*
 * Holds user-facing message texts for the core bundle as public static strings.
 */
package com.mitator.fdt.core;

public class FdtCoreLocalizableStrings {

    public static String FORMATTER_NEEDS_NEW_EDITORS = "Please make sure to reopen all editors to have the changes being taken into account!";
    public static String PROJECT_SPECIFIC_SETTINGS = "Enable project specific settings";

    /**
     * Begins with a space so that it reads on directly after the name it is appended to.
     */
    public static String ANT_BUILD_EXCEPTION = " task cannot be executed. Please clean the depending projects.";


}
