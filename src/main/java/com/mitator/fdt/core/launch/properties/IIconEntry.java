/*
 * Describes one icon slot by its name, display label and pixel height and width.
 */
package com.mitator.fdt.core.launch.properties;

public interface IIconEntry {
	String getName();
	String getLabel();
	int getHeight();
	int getWidth();
}
