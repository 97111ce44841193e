/*
 * Offers export-marker removal as a selection-driven action backed by RemoveExportActionDelegate.
 * Each selection change builds a fresh delegate from the active part. run forwards to that
 * delegate.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.projectExport.ProjectExportMarkerHandler;
import com.mitator.fdt.internal.ui.editor.actions.RemoveExportActionDelegate;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.SelectionListenerAction;

public class RemoveExportAction extends SelectionListenerAction {
	private IWorkbenchPart part;
	private RemoveExportActionDelegate delegate;

	public RemoveExportAction(String text, Shell shell) {
		super(text);
	}

	/**
	 * Enablement comes from the delegate's resource list, not the passed selection. A null or
	 * empty list disables the action. The first unmarked resource enables it, e.g. marked then
	 * unmarked resources enable on the second.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {

		delegate = new RemoveExportActionDelegate();
		part = FDTUIPlugin.getActivePage().getActivePart();
		delegate.init(part);

		List<IResource> selectedResources = delegate.getSelectedResources();
		if (selectedResources == null)
			return false;

		for (Iterator<IResource> iterator = selectedResources.iterator(); iterator.hasNext();) {
			IResource r = iterator.next();
			if (!ProjectExportMarkerHandler.hasMarker(r)) {
				return true;

			}
		}
		return false;
	}

	public void run() {
		if (delegate != null)
			delegate.run(null);
	}

}
