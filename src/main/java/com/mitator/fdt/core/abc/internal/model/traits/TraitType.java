/*
 * Tells the factory and the slot-based traits which declaration family to build: MEMBER or MASTER.
 */
package com.mitator.fdt.core.abc.internal.model.traits;

public enum TraitType {
	MEMBER,
	MASTER;
}
