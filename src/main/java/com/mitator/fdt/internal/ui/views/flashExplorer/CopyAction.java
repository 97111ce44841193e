package com.mitator.fdt.internal.ui.views.flashExplorer;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * Copies the selected resources to the clipboard: as resources for pasting in the workbench, as
 * file paths for other programs, and as their names for text targets. Afterwards the paste action
 * is told about the selection again, because what it can do depends on the clipboard.
 */
public class CopyAction extends SelectionListenerAction {

	public static final String ID = "com.mitator.fdt.ui.views.flashExplorer.CopyAction"; //$NON-NLS-1$

	private final Shell shell;

	private final Clipboard clipboard;

	private final PasteAction pasteAction;

	public CopyAction(Shell shell, Clipboard clipboard, PasteAction pasteAction) {
		super("&Copy");
		this.shell = shell;
		this.clipboard = clipboard;
		this.pasteAction = pasteAction;
		setToolTipText("Copy");
		setId(ID);
	}

	@Override
	public void run() {
		List<? extends IResource> selected = getSelectedResources();
		IResource[] resources = selected.toArray(new IResource[selected.size()]);

		// File paths are only offered when every resource has a location in the file system.
		String[] fileNames = new String[resources.length];
		boolean allLocal = true;
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < resources.length; i++) {
			IPath location = resources[i].getLocation();
			if (location == null) {
				allLocal = false;
			} else {
				fileNames[i] = location.toOSString();
			}
			if (i > 0) {
				names.append('\n');
			}
			names.append(resources[i].getName());
		}
		setClipboard(resources, allLocal && resources.length > 0 ? fileNames : null, names.toString());

		if (pasteAction != null && pasteAction.getStructuredSelection() != null) {
			pasteAction.selectionChanged(pasteAction.getStructuredSelection());
		}
	}

	private void setClipboard(IResource[] resources, String[] fileNames, String names) {
		try {
			if (fileNames != null) {
				clipboard.setContents(new Object[] { resources, fileNames, names }, new Transfer[] {
						ResourceTransfer.getInstance(), FileTransfer.getInstance(), TextTransfer.getInstance() });
			} else {
				clipboard.setContents(new Object[] { resources, names }, new Transfer[] {
						ResourceTransfer.getInstance(), TextTransfer.getInstance() });
			}
		} catch (SWTError e) {
			// Another program may hold the clipboard for a moment; the user is asked to try again.
			if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD) {
				throw e;
			}
			if (MessageDialog.openQuestion(shell, "Problem Copying to Clipboard",
					"There was a problem when accessing the system clipboard. Retry?")) {
				setClipboard(resources, fileNames, names);
			}
		}
	}

	/**
	 * Enabled for a non-empty selection of resources that are either all projects or all files and
	 * folders.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		if (!super.updateSelection(selection) || selection.isEmpty()) {
			return false;
		}
		if (getSelectedNonResources().size() > 0) {
			return false;
		}
		List<? extends IResource> resources = getSelectedResources();
		boolean projects = false;
		boolean others = false;
		for (IResource resource : resources) {
			if (resource instanceof IProject) {
				projects = true;
			} else {
				others = true;
			}
		}
		return !(projects && others);
	}
}
