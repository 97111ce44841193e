/*
 * Holds one namespace entry of CPoolInfo as a kind and a name value.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class NamespaceInfo {

	public int kind;
	public int name;

}
