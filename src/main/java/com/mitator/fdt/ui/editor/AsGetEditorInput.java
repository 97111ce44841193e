/*
 * Source action that returns a file editor input wrapping the file of the given node's compilation
 * unit, under the id from getId.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.UIActions;

import org.eclipse.ui.part.FileEditorInput;

public class AsGetEditorInput implements IASSourceAction {

	public IActionId getId() {
		return UIActions.GET_EDITOR_INPUT_FOR_MASTER;
	}

	public Object performOnAS(INode node) {
		return new FileEditorInput(node.getCompilationUnit().getFile());
	}

}
