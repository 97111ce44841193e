/*
 * Editor action that asks the active FDT editor to run its quick-outline operation through
 * doOperation; selection changes never alter the action.
 */
package com.mitator.fdt.internal.ui.editor.actions.navigation;

import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class QuickOutlineActionDelegate extends AbstractFDTActionDelegate {

	/**
	 * Operation code handed unchanged to IFDTEditor.doOperation.
	 */
	private static final int QUICK_OUTLINE_OP = 45008;

	public void run(IAction action) {
		IFDTEditor editor = getEditor();
		editor.doOperation(QUICK_OUTLINE_OP);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
