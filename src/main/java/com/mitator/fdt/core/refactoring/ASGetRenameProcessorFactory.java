/*
 * Source action that takes any AST node and returns a rename-processor factory bound to that
 * node's compilation unit, registered under the core GET_RENAME_PROCESSOR_FACTORY action id.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.parser.ICompilationUnit;

public class ASGetRenameProcessorFactory implements IASSourceAction {

	@Override
	public Object performOnAS(INode node) {
		ICompilationUnit cu = node.getCompilationUnit();
		return new ASRenameProcessorFactory(cu);
	}

	@Override
	public IActionId getId() {
		return CoreActions.GET_RENAME_PROCESSOR_FACTORY;
	}

}
