/*
 * Runs source actions against one AS syntax tree node, either a given action or one looked up by
 * id; actions that are not IASSourceAction yield null.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;

import java.util.List;

public class ASASTSourceStrategy implements ISourceStrategy {

	private final INode node;

	public ASASTSourceStrategy(INode node) {
		this.node = node;
	}

	@Override
	public Object perform(IActionId actionID, IBuildContext buildContext) {

		List<ISourceAction> l = FDTCoreExtensionPoints.INSTANCE
				.getSourceActionFactoryExtensionPoint().getSourceActions(
						actionID);
		// Factories lacking the id contribute a placeholder that is not an IASSourceAction, so it
		// is skipped; the first match in factory order wins.
		for (ISourceAction a: l) {
			if (a instanceof IASSourceAction) {
				return ((IASSourceAction) a).performOnAS(node);
			}
		}
		return null;
	}

	@Override
	public Object perform(ISourceAction action, IBuildContext buildContext) {
		if (action instanceof IASSourceAction) {
			return ((IASSourceAction) action).performOnAS(node);
		}
		return null;
	}

	@Override
	public Object getSource(IBuildContext buildContext) {
		return node;
	}
}
