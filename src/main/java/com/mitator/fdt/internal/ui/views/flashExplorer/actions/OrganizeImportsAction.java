/*
 * Wraps OrganizeImportsActionDelegate as a selection-driven action. Each selection change builds a
 * fresh delegate bound to the active workbench part, and run forwards to it.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.internal.ui.editor.actions.OrganizeImportsActionDelegate;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.SelectionListenerAction;

public class OrganizeImportsAction extends SelectionListenerAction {
	private IWorkbenchPart part;
	private OrganizeImportsActionDelegate delegate;

	public OrganizeImportsAction(String text, Shell shell) {
		super(text);
	}
	
	/**
	 * Returns true for every selection, even an empty one; the selection argument is never read.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		delegate = new OrganizeImportsActionDelegate();
		part = FDTUIPlugin.getActivePage().getActivePart();
		delegate.init(part);
		return true;
	}

	
	public void run() {
		// delegate stays null until the first selection update.
		if (delegate != null){
			delegate.run(null);
		}
	}

}
