/*
 * Resolves an action id to the source action that one factory provides for it.
 */
package com.mitator.fdt.core.outermodel.source;

public interface ISourceActionFactory {

	public ISourceAction getSourceAction(IActionId id);

}
