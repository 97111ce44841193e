/*
 * Immutable pair of a static constant field's name and its default value text, which the generator
 * matches against event names.
 */
package com.mitator.fdt.core.contentassist;

public class Constant {

	private final String constantName;
	private final String constantValue;

	public Constant(String constantName, String constantValue) {
		super();
		this.constantName = constantName;
		this.constantValue = constantValue;
	}

	public String getConstantName() {
		return constantName;
	}

	public String getConstantValue() {
		return constantValue;
	}
	

}
