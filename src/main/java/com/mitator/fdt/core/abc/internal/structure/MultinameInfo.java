/*
 * Pairs a kind number with data typed as Object, so a reader must check its runtime class, such as
 * one from the multinames package, before casting.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class MultinameInfo {

	public int kind;
	public Object data;
}
