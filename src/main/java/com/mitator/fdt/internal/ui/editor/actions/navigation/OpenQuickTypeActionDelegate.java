/*
 * Editor action that asks the active FDT editor to run its open-type operation by passing a fixed
 * operation code to doOperation; selection changes are ignored.
 */
package com.mitator.fdt.internal.ui.editor.actions.navigation;

import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class OpenQuickTypeActionDelegate extends AbstractFDTActionDelegate {

	/**
	 * Operation code handed unchanged to IFDTEditor.doOperation.
	 */
	private static final int OPEN_QUICK_TYPE_OP = 45012;

	public void run(IAction action) {
		IFDTEditor editor = getEditor();
		editor.doOperation(OPEN_QUICK_TYPE_OP);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
