/*
 * AS-side source action that computes its result from an AS syntax tree node.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.dom.INode;

public interface IASSourceAction extends ISourceAction {

	public Object performOnAS(INode node);

}
