/*
 * SWC-side source action that computes its result from an outer model element within a build
 * context.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public interface ISWCSourceAction extends ISourceAction {

	public Object performOnSWC(IOuterModelElement m, IBuildContext buildContext);

}
