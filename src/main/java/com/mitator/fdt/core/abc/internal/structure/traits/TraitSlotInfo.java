/*
 * One trait payload holding a slot id, a type name, and a value index with its kind, all raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure.traits;

public class TraitSlotInfo {

	
	public int slotID;
	public int typeName;
	public int vindex;
	public int vkind;
}
