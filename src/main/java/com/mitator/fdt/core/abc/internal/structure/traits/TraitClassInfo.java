/*
 * One trait payload pairing a slot id with a class value, both raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure.traits;

public class TraitClassInfo {

	public int slotID;
	public int classi;
}
