/*
 * Editor action that forwards the quick type-dependency command to the active FDT editor as an
 * operation code; its empty selectionChanged means the selection never affects it.
 */
package com.mitator.fdt.internal.ui.editor.actions.navigation;

import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class QuickTypeDependencyActionDelegate extends AbstractFDTActionDelegate {

	/**
	 * Operation code handed unchanged to IFDTEditor.doOperation.
	 */
	private static final int QUICK_TYPE_DEPENDENCY_OP = 45011;

	public QuickTypeDependencyActionDelegate() {
	}

	public void run(IAction action) {
		IFDTEditor editor = getEditor();
		editor.doOperation(QUICK_TYPE_DEPENDENCY_OP);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
