package com.mitator.fdt.core.outermodel.source;

import java.util.List;

/**
 * The returned list holds one entry per factory, including placeholders for ids a factory does not
 * know.
 */
public interface ISourceActionFactoryExtensionPoint {

	/**
	 * Returns a list with all source actions in the order as they
	 * were retrieved by the factories.
	 * 
	 * @param actionID The operation to perform
	 * @return the list with all matching ISourceAction objects. Never null.
	 */
	List<ISourceAction> getSourceActions(IActionId actionID);

}
