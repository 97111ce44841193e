/*
 * Identifies a source action; its string form keys the extension point's action cache.
 */
package com.mitator.fdt.core.outermodel.source;

public interface IActionId {

	public String getId();

}
