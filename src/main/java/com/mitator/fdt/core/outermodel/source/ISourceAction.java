/*
 * Base type of source actions, each reporting the id it is registered and looked up under.
 */
package com.mitator.fdt.core.outermodel.source;

public interface ISourceAction {

	public IActionId getId();

}
