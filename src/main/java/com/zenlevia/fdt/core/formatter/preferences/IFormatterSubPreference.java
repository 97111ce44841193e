/*
 * Marks preferences whose values a sub-preferences handler resolves per sub-identifier.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public interface IFormatterSubPreference extends IFormatterPreference {

}
