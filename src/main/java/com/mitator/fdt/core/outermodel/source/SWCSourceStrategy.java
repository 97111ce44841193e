/*
 * Runs SWC-side source actions against one outer model element, passing the build context through;
 * actions that are not ISWCSourceAction yield null, and the element itself is the source.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.List;

public class SWCSourceStrategy implements ISourceStrategy {

	private final IOuterModelElement element;

	public SWCSourceStrategy(IOuterModelElement element) {
		this.element = element;
	}

	@Override
	public Object perform(IActionId actionID, IBuildContext buildContext) {

		List<ISourceAction> l = FDTCoreExtensionPoints.INSTANCE
				.getSourceActionFactoryExtensionPoint().getSourceActions(
						actionID);
		// Takes the first ISWCSourceAction in factory order; placeholders and AS-only actions are
		// skipped, and the loop returns on the first match.
		for (ISourceAction a : l) {
			if (a instanceof ISWCSourceAction) {
				return ((ISWCSourceAction) a)
						.performOnSWC(element, buildContext);
				
			}
		}
		return null;
	}

	public Object perform(ISourceAction action, IBuildContext buildContext) {
		if (action instanceof ISWCSourceAction) {
			return ((ISWCSourceAction) action).performOnSWC(element,
					buildContext);
		}
		return null;
	}

	@Override
	public Object getSource(IBuildContext buildContext) {
		return element;
	}
}
