/*
 * Describes one trait by name and kind; data is typed Object, so a reader must check its runtime
 * class, such as one from the traits package, before casting.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class TraitInfo {

	public int name;
	public int kind;
	public Object data;
	public int metadataCount;
	public int[] metadata;


}
