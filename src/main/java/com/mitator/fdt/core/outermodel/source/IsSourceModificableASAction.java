/*
 * Answers IS_SOURCE_MODIFICABLE with TRUE for every AS node, unlike the SWC action, which answers
 * FALSE.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.dom.INode;

public class IsSourceModificableASAction implements IASSourceAction {

	@Override
	public IActionId getId() {
		return CoreActions.IS_SOURCE_MODIFICABLE;
	}

	@Override
	public Object performOnAS(INode node) {
		return Boolean.TRUE;
	}

}
