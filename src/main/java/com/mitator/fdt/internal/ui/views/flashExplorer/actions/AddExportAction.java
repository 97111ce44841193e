/*
 * Explorer action that hands its work to an AddExportActionDelegate. It is enabled only when a
 * resource selected in the active part, or anything beneath it, carries a project export marker.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.projectExport.ProjectExportMarkerHandler;
import com.mitator.fdt.internal.ui.editor.actions.AddExportActionDelegate;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.SelectionListenerAction;

public class AddExportAction extends SelectionListenerAction {

	private AddExportActionDelegate delegate;
	private IWorkbenchPart part;

	
	public AddExportAction(String text, Shell shell) {
		super(text);
	}

	/**
	 * Each selection change builds a new delegate bound to the active part and takes the resources
	 * from the delegate rather than from the selection event, so run later acts on the delegate
	 * prepared here.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		delegate = new AddExportActionDelegate();
		part = FDTUIPlugin.getActivePage().getActivePart();
		delegate.init(part);
		List<IResource> selectedResources = delegate.getSelectedResources();
		if(selectedResources != null && hasMarkerInInfiniteDepth(selectedResources.toArray(new IResource[selectedResources.size()]))){
			return true;
		}
		
		return false;
	}

	/**
	 * Recurses through every level of accessible folders and projects. A container whose members cannot be read is
	 * logged and skipped.
	 */
	private boolean hasMarkerInInfiniteDepth(IResource[] selectedResources) {

		for (IResource r : selectedResources) {
			// The resource itself is checked before its members, so a marked container ends the
			// search without listing its children.
			if (ProjectExportMarkerHandler.hasMarker(r)) {
				return true;
			}
			if (r instanceof IContainer && r.isAccessible()) {
				try {
					if (hasMarkerInInfiniteDepth(((IContainer) r).members())) {
						return true;
					}
				} catch (CoreException e) {
					FDTCorePlugin.log(e);
				}
			}

		}

		return false;
	}

	public void run() {
		// Before the first selection change no delegate exists, and run does nothing.
		if(delegate != null){
			delegate.run(null);
		}
		
	}
}
