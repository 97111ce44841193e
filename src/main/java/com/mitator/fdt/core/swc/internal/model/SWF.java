package com.mitator.fdt.core.swc.internal.model;

import com.mitator.fdt.core.abc.services.ABCView;

public class SWF {
	public final String name;

	// parsed abc structure of the swf
	public final ABCView abcView;

	/**
	 * name is the zip entry path, matched against catalog library paths.
	 */
	public SWF(String name, ABCView abcView) {
		this.name = name;
		this.abcView = abcView;
	}
	
	
}
