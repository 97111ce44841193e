/*
 * Editor action base that remembers the last FDT editor made active. Its run only shows a failure
 * message on that editor's status line, and subclasses supply an operation code.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

abstract public class FDTEditorOperationDelegate implements
		IEditorActionDelegate {

	private IFDTEditor fEditor;

	/**
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// A non-FDT editor leaves the previously remembered editor in place rather than clearing
		// it.
		if (targetEditor instanceof IFDTEditor)
			fEditor = (IFDTEditor) targetEditor;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (fEditor != null)
			fEditor.setStatusLineErrorMessage("Could not perform operation.");
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	abstract protected int getOperation();

}
