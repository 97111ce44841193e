/*
 * Lowercase AS3 keyword spellings for the four access levels and static, kept as String constants
 * on an interface.
 */
package com.mitator.fdt.core.outermodel.builder;

/**
 * Holds Modifier-String-Constants
 * 
 */
public interface AS3Modifier {
	public static final String PUBLIC = "public";
	public static final String PROTECTED = "protected";
	public static final String PRIVATE = "private";
	public static final String INTERNAL = "internal";
	public static final String STATIC = "static";
}
