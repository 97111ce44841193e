/*
 * Pairs a region within a completion's replacement text with the info string shown for that
 * parameter.
 */
package com.mitator.fdt.haxe.ui;

import org.eclipse.jface.text.IRegion;

class CompletionParameter {
	private final IRegion region;
	private final String infoString;

	CompletionParameter(IRegion region, String infoString) {
		this.region = region;
		this.infoString = infoString;
	}

	IRegion getRegion() {
		return region;
	}

	String getInfoString() {
		return infoString;
	}
}
