/*
 * Maps action ids to source actions registered by subclasses through putAction; unknown ids get a
 * shared placeholder action.
 */
package com.mitator.fdt.core.outermodel.source;

import java.util.HashMap;
import java.util.Map;

public class AbstractSourceActionFactory implements ISourceActionFactory {

	protected static class NullSourceAction implements ISourceAction {
		@Override
		public IActionId getId() {
			return new IActionId() {
				@Override
				public String getId() {
					return "__NULL_ACTION__";
				}
			};
		}
	}

	private static final ISourceAction NULL_ACTION = new NullSourceAction();

	private Map<IActionId, ISourceAction> actionMap = new HashMap<IActionId, ISourceAction>();

	protected void putAction(ISourceAction action) {
		actionMap.put(action.getId(), action);
	}

	@Override
	public ISourceAction getSourceAction(IActionId id) {
		ISourceAction sourceAction = actionMap.get(id);
		if (sourceAction != null) {
			return sourceAction;
		}
		// A placeholder rather than null keeps per-factory lists null-free; the strategies skip
		// it, as it implements only ISourceAction.
		return NULL_ACTION;
	}

}
