/*
 * One trait payload pairing a slot id with a function value, both raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure.traits;

public class TraitFunctionInfo {
	public int slotID;
	public int function;
}
