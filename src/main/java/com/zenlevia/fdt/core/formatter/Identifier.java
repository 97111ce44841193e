/*
 * Holds the identifier string, which also serves as the preferences qualifier.
 */
package com.zenlevia.fdt.core.formatter;

public class Identifier {
   public static String  PLUGIN_ID = "com.mitator.fdt.core.formatter";
   public  static String PREFERENCES_QUALIFIER = PLUGIN_ID;
}
