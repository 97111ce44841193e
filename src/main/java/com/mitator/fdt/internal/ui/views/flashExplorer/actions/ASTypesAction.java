/*
 * Base for explorer actions that apply one operation to every classpath source file under the
 * selected resources. Each selection change clears the visited sets and result list and captures
 * the selected resources. run then walks that selection recursively inside a workspace modify
 * operation to collect files. It calls the subclass's makeFun on each file, with one progress unit
 * per file. Linked files and folders are skipped, and file-system locations are tracked so nothing
 * is visited twice.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IFlashFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

abstract class ASTypesAction extends SelectionListenerAction {
	/**
	 * Captured by updateSelection; run relies on that having happened at least once, since the
	 * list and sets start out null.
	 */
	private List<?> resourceList;
	/**
	 * File-system locations already seen, so a file or folder reached through two selected
	 * ancestors is handled only once.
	 */
	private HashSet<File> filesMap;
	private HashSet<File> containersMap;
	/**
	 * Classpath files gathered by getFiles in visit order; workFiles and subclasses read this
	 * list.
	 */
	protected List<IFile> resultFiles;
	public static final String ID = "ASTypesAction";

	public ASTypesAction(String title, Shell shell) {
		super(title);
		setId(ID);
	}

	public void run() {
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			public void execute(IProgressMonitor monitor) {
				getFiles();
				monitor.beginTask("Proceed file...", resultFiles.size());
				workFiles(monitor);
				monitor.done();
			}
		};
		try {
			// fork=false runs the operation in the UI thread, and cancelable=true lets the user
			// stop it between files through the monitor.
			PlatformUI.getWorkbench().getProgressService().run(false, true, op);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// Exceptions thrown inside the operation arrive wrapped in InvocationTargetException,
			// and the inner exception is shown in a dialog titled with the action's label.
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), getText(),
					String.valueOf(e.getTargetException()));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected void workFiles(IProgressMonitor monitor) {
		Iterator<IFile> i = resultFiles.iterator();
		while (i.hasNext()) {
			// Cancellation is checked before each file, so a file already handed to makeFun is
			// always finished.
			if (monitor.isCanceled())
				return;
			IFile resource = i.next();
			IFlashFile flashFile = resource.getAdapter(IFlashFile.class);
			String packName = flashFile.getPackageAndTypeName();
			monitor.subTask(packName);
			makeFun(resource, monitor);
			monitor.worked(1);
		}
	}

	/**
	 * Subclass hook applied to one collected file; it runs inside the workspace operation, so its
	 * resource changes are batched with the rest of the run.
	 */
	public abstract void makeFun(IFile file, IProgressMonitor monitor);

	/**
	 * Only project, folder and file resources are expanded; any other resource type in the
	 * selection is ignored.
	 */
	private void getFiles() {
		Iterator<?> i = resourceList.iterator();
		while (i.hasNext()) {
			IResource resource = (IResource) i.next();
			// A linked resource selected directly is skipped before any descent.
			if (resource.isLinked())
				continue;
			if (resource.getType() == IResource.PROJECT
					|| resource.getType() == IResource.FOLDER) {
				maybeAddContainer((IContainer) resource);
			}
			if (resource.getType() == IResource.FILE) {
				maybeAddFile((IFile) resource);
			}
		}
	}

	private void maybeAddContainer(IContainer container) {
		// Checking the location first stops a revisit when the same folder is selected both
		// directly and through a parent.
		if (containersMap.contains(container.getLocation().toFile()))
			return;
		if (container.isLinked())
			return;
		// The location is recorded before the members are read, so a folder whose listing fails is
		// still marked as visited.
		containersMap.add(container.getLocation().toFile());
		try {
			IResource[] members = container.members();
			for (int i = 0; i < members.length; i++) {
				IResource resource = members[i];
				if (resource.getType() == IResource.PROJECT
						|| resource.getType() == IResource.FOLDER) {
					maybeAddContainer((IContainer) resource);
				}
				if (resource.getType() == IResource.FILE) {
					maybeAddFile((IFile) resource);
				}
			}
		} catch (CoreException e) {
			// A folder whose members cannot be read is skipped after its stack trace is printed,
			// and collection goes on with the remaining resources.
			e.printStackTrace();
		}
	}

	private void maybeAddFile(IFile file) {
		if (file.isLinked())
			return;
		if (filesMap.contains(file.getLocation().toFile()))
			return;
		filesMap.add(file.getLocation().toFile());
		IFlashFile flashFile = file.getAdapter(IFlashFile.class);
		// Only files the Flash model places on the classpath are kept; other files are still
		// recorded as visited.
		if (flashFile.isBelongToClasspath()) {
			resultFiles.add(file);
		}
	}

	/**
	 * Each selection change starts from empty sets and an empty list, and the action is enabled
	 * only when at least one resource is selected.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		filesMap = new HashSet<File>();
		containersMap = new HashSet<File>();
		resultFiles = new ArrayList<IFile>();
		resourceList = getSelectedResources();
		if (resourceList.size() == 0) {
			return false;
		}
		return true;
	}

}
