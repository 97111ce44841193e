/*
 * Holds one class record of an ABC file: a cinit value and its TraitInfo list, with traitCount
 * stored apart from the array.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class ClassInfo {

	public int cinit;
	public int traitCount;
	public TraitInfo traits[];
}
