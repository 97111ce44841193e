package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.launch.properties.IIconEntry;

/**
 * Plain holder of one icon slot, filled through its fields by MobileDefinitionsReader.
 */
public class IconEntry implements IIconEntry {
	public String name;
	public String label;
	public int width;
	public int height;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String toString() {
		return label + " (" + width + "x" + height + ")";
	}
}
