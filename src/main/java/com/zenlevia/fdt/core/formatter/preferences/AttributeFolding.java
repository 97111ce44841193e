/*
 * Lists the ways the MXML formatter may lay out a tag's attributes, each with a display label that
 * toString returns.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public enum AttributeFolding {
	AutoWrap("Auto wrap"), //$NON-NLS-1$
	OnePerLine("One per line"), //$NON-NLS-1$
	AllInOneLine("All in one line"), //$NON-NLS-1$
	None("Do not change"); //$NON-NLS-1$
	
	private final String description;

	AttributeFolding(String description) {
		this.description=description;
	}
	@Override
	public String toString() {
		return description;
	}
}
