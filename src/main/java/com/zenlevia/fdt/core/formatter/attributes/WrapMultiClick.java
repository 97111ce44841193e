/*
 * Three wrap states, ALL, NONE and MIXED; toString returns the display label passed to each
 * constant.
 */
package com.zenlevia.fdt.core.formatter.attributes;

public enum WrapMultiClick {
	ALL("Wrap All"),
	NONE("Wrap None"),
	MIXED("Mixed");
	
	private final String description;

	private WrapMultiClick(String description) {
		this.description=description;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
}
