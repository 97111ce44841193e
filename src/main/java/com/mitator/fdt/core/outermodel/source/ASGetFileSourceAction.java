/*
 * Source action that answers GET_FILE for an AS node with the file of the node's compilation unit.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.dom.INode;

public class ASGetFileSourceAction implements IASSourceAction {

	@Override
	public Object performOnAS(INode node) {
		return node.getCompilationUnit().getFile();
	}

	@Override
	public IActionId getId() {
		return CoreActions.GET_FILE;
	}

}
