/*
 * Holds one instance record; ABC keeps these in instanceInfo beside the classInfo array, both
 * grouped under classCount.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class InstanceInfo {

	public int name;
	public int superName;
	public int flags; 
	public int protectedNs;
	public int intrfCount;
	/**
	 * Stored apart from intrfCount; nothing in this class checks that the array length matches it.
	 */
	public int[] interfaces;
	public int iinit;
	public int traitCount;
	public TraitInfo[] traits;
}
