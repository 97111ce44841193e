/*
 * Holds one script record, an init value plus its traits, as listed in ABC.scriptInfo.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class ScriptInfo {

	public int init;
	public int traitCount;
	public TraitInfo[] traits;


}
