/*
 * Opens or activates the AsDoc view through its ID and hands it the part and selection that the
 * action-delegate base class has captured.
 */
package com.mitator.fdt.ui.asdoc.view;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenAsDocViewAction extends AbstractFDTActionDelegate implements
		IWorkbenchWindowActionDelegate {

	@Override
	public void run(IAction action) {
		try {
			IWorkbenchPart part = getPart();
			ISelection selection = getSelection();

			// The cast depends on the ID being registered for AsDocView; a PartInitException from
			// showView is logged, not rethrown.
			AsDocView view = (AsDocView) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().showView(
							AsDocView.ID);
			if (view != null) {
				view.setToSelection(part, selection);
			}
		} catch (PartInitException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Left empty; run reads the selection from the base class instead.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
