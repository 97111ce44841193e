/*
 * Runs source actions against one wrapped source, either a given action or one resolved from an
 * id, and exposes that source.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.outermodel.IBuildContext;

public interface ISourceStrategy {

	public Object perform(ISourceAction action, IBuildContext buildContext);

	public Object perform(IActionId actionID, IBuildContext buildContext);
	
	public Object getSource(IBuildContext buildContext);

}
