/*
 * One trait payload pairing a slot id with a method value, both raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure.traits;

public class TraitMethodInfo {

	public int slotID;
	public int method;
}
