/*
 * Answers IS_SOURCE_MODIFICABLE with FALSE for every SWC element, so SWC-backed elements report as
 * not modifiable while AS nodes report TRUE.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class IsSourceModificableSWCAction implements ISWCSourceAction {

	public Object performOnSWC(IOuterModelElement element, IBuildContext bc) {
		return Boolean.FALSE;
	}

	@Override
	public IActionId getId() {
		return CoreActions.IS_SOURCE_MODIFICABLE;
	}

}
