package com.mitator.fdt.internal.ui.views.flashExplorer;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyProjectOperation;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * Pastes the clipboard into the selected container, or into the parent of the selected file.
 * Projects on the clipboard are copied as new projects, whatever is selected. File paths from
 * other programs are copied into the container as well.
 */
public class PasteAction extends SelectionListenerAction {

	public static final String ID = "com.mitator.fdt.ui.views.flashExplorer.PasteAction"; //$NON-NLS-1$

	private final Shell shell;

	private final Clipboard clipboard;

	public PasteAction(Shell shell, Clipboard clipboard) {
		super("&Paste");
		this.shell = shell;
		this.clipboard = clipboard;
		setToolTipText("Paste");
		setId(ID);
	}

	@Override
	public void run() {
		IResource[] resources = (IResource[]) clipboard.getContents(ResourceTransfer.getInstance());
		if (resources != null && resources.length > 0) {
			if (resources[0] instanceof IProject) {
				for (IResource resource : resources) {
					new CopyProjectOperation(shell).copyProject((IProject) resource);
				}
			} else {
				IContainer target = getTarget();
				if (target != null) {
					new CopyFilesAndFoldersOperation(shell).copyResources(resources, target);
				}
			}
			return;
		}
		String[] fileNames = (String[]) clipboard.getContents(FileTransfer.getInstance());
		if (fileNames != null) {
			IContainer target = getTarget();
			if (target != null) {
				new CopyFilesAndFoldersOperation(shell).copyFiles(fileNames, target);
			}
		}
	}

	/**
	 * The single selected container, or the parent of the single selected file; null otherwise.
	 */
	private IContainer getTarget() {
		List<? extends IResource> selection = getSelectedResources();
		if (selection.size() != 1) {
			return null;
		}
		IResource resource = selection.get(0);
		if (resource instanceof IFile) {
			return resource.getParent();
		}
		return (IContainer) resource;
	}

	/**
	 * Enabled when the clipboard holds projects, or holds resources or file paths and a single
	 * open container or file is selected.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		if (!super.updateSelection(selection)) {
			return false;
		}
		final IResource[][] clipboardData = new IResource[1][];
		// The clipboard is read on the display thread of the shell.
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				clipboardData[0] = (IResource[]) clipboard.getContents(ResourceTransfer.getInstance());
			}
		});
		IResource[] resources = clipboardData[0];
		if (resources != null && resources.length > 0 && resources[0] instanceof IProject) {
			return true;
		}
		if (getSelectedNonResources().size() > 0) {
			return false;
		}
		IContainer target = getTarget();
		if (target == null || !target.isAccessible()) {
			return false;
		}
		if (resources != null && resources.length > 0) {
			return true;
		}
		TransferData[] types = clipboard.getAvailableTypes();
		for (TransferData type : types) {
			if (FileTransfer.getInstance().isSupportedType(type)) {
				return true;
			}
		}
		return false;
	}
}
