/*
 * Runs the ActionScript quick formatter (ASQuickFormat) against whichever workbench part is
 * active.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.internal.ui.editor.actions.ASQuickFormat;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.SelectionListenerAction;

public class FormatAction extends SelectionListenerAction {
	
	private ASQuickFormat delegate;
	private IWorkbenchPart part;

	public FormatAction(String text, Shell shell) {
		super(text);
	}

	/**
	 * Each selection change creates a new formatter bound to the part active at that moment, and
	 * the action is always enabled whatever the selection is.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		delegate = new ASQuickFormat();
		part = FDTUIPlugin.getActivePage().getActivePart();
		delegate.init(part);
		return true;
	}

	public void run() {
		// The delegate is null only if no selection change has happened yet; run(null) passes no
		// IAction.
		if (delegate != null)
			delegate.run(null);
	}
}
