/*
 * Action that rebuilds a move delegate bound to the active workbench part whenever the selection
 * changes, and hands run over to it.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class MoveAction extends SelectionListenerAction {

	private MoveActionDelegate delegate;

	private IWorkbenchPart part;

	public MoveAction(Shell shell, TreeViewer treeViewer) {
		super(IDEWorkbenchMessages.MoveResourceAction_text);
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		// With an empty selection or no active page, the earlier delegate, if any, is kept.
		if (selection.getFirstElement() != null) {
			IWorkbenchPage activePage = FDTUIPlugin.getActivePage();
			if (activePage != null) {
				delegate = new MoveActionDelegate();
				part = activePage.getActivePart();
				delegate.init(part);
			}
		}

		return super.updateSelection(selection);
	}

	public void run() {
		// Until a delegate exists, run does nothing; the delegate receives a null action.
		if (delegate != null) {
			delegate.run(null);
		}

	}
}
