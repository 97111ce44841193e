/*
 * Lets the user pick Haxe types in a filtered dialog and opens each chosen type's file in the Haxe
 * editor. The project comes from the active editor's resource first, then from the selection
 * stored by selectionChanged. init must run before run, because window supplies the page, the
 * shell and the parent for every dialog. Each file path is resolved inside the project when
 * relative, or against the workspace root when absolute. When no such workspace file exists, the
 * code falls back to a local file-system editor input.
 */
package com.mitator.fdt.haxe.ui.actions;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.core.HaxeNature;
import com.mitator.fdt.haxe.core.HaxeProject;
import com.mitator.fdt.haxe.core.model.TypeDeclarationModel;
import com.mitator.fdt.haxe.ui.dialogs.FilteredHaxeTypesSelectionDialog;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.FileEditorInput;

public class OpenTypeAction implements IWorkbenchWindowActionDelegate {
	/**
	 * Set by init. run, getProjectForActiveEditor and every dialog read it.
	 */
	private IWorkbenchWindow window;
	/**
	 * The last selection passed to selectionChanged. It may be null, which getProjectForSelection
	 * treats as no match.
	 */
	private ISelection selection;

	public void run(IAction action) {
		HaxeProject project = getProjectForActiveEditor();
		if (project == null) {
			project = getProjectForSelection();
		}
		// Both lookups failed: report the error and open no dialog.
		if (project == null) {
			MessageDialog.openError(window.getShell(), "Error", "A HaXe project must be selected.");
			return;
		}
		FilteredHaxeTypesSelectionDialog dialog = new FilteredHaxeTypesSelectionDialog(
				window.getShell(), true, project);

		// The dialog allows multiple selection, so several files may open from one run. Cancel
		// processes nothing.
		if (dialog.open() == Window.OK) {
			Object[] result= dialog.getResult();
			for(Object obj : result){
				// The cast holds because the dialog's content provider is filled only with
				// TypeDeclarationModel items.
				TypeDeclarationModel typeModel = (TypeDeclarationModel)obj;
				String file = typeModel.getFile();
				// Types with no file are skipped silently.
				if(file!= null){
					IEditorInput input = null;
					IFile iFile = null;
					Path path = new Path(file);
					// A relative path such as "src/Foo.hx" resolves under this project. An
					// absolute path is taken as a workspace path from the root.
					if(!path.isAbsolute()){
						iFile = project.getProject().getFile(path);
					} else {
						iFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
					}
					if ((iFile != null) && (iFile.exists())) {
						input = new FileEditorInput(iFile);
					} else {
						IFileStore fileStore =  EFS.getLocalFileSystem().fromLocalFile(new File(file));
						input = new FileStoreEditorInput(fileStore);
					}
					try {
						if (input != null){
							window.getActivePage().openEditor(input,
									"com.mitator.fdt.haxe.ui.HaxeEditor");
						}
					} catch (PartInitException e) {
						ErrorDialog.openError(window.getShell(), "Error", null, new Status(Status.ERROR, "com.mitator.fdt.haxe.ui", 0, "Unable to open file in editor",e));
					}
				}
			}
		}
	}

	private HaxeProject getProjectForActiveEditor() {
		IWorkbenchPart part= this.window.getActivePage().getActivePart();
		// Only an active editor yields a project here. For a view this returns null, and run falls
		// back to the selection.
		if (part instanceof IEditorPart) {
			IEditorInput editorInput= ((IEditorPart) part).getEditorInput();
			IResource resource= ResourceUtil.getResource(editorInput);
			if (resource != null) {
				IProject project= resource.getProject();
				try {
					// A project without the Haxe nature gives null. A CoreException is logged and
					// also ends in null.
					if (!project.hasNature(HaxeNature.NATURE_ID))
						return null;
					return HaxeProject.create(project);
				} catch (CoreException e) {
					FDTCorePlugin.log(e);
				}
			}
		}
		return null;
	}
	
	private HaxeProject getProjectForSelection() {
		IProject match = null;
		if (this.selection instanceof IStructuredSelection) {
			// The first element whose project has the Haxe nature wins. Later elements are
			// ignored.
			for (final Iterator<?> it= ((IStructuredSelection) this.selection).toList().iterator(); it.hasNext();) {
				final Object element= it.next();
				IResource resource= null;
				if (element instanceof IResource) {
					resource= (IResource) element;
				} else if (element instanceof IAdaptable) {
					// Adaptable elements may or may not supply a resource. When none is supplied,
					// the element is skipped.
					resource= ((IAdaptable) element).getAdapter(IResource.class);
				}
				if (resource != null) {
					IProject project = resource.getProject();
					try {
						if (project != null && project.hasNature(HaxeNature.NATURE_ID)) {
							match = project;
							break;
						}
					} catch (CoreException e) {
						// A nature check that throws is logged, and the loop moves on to the next
						// element.
						FDTCorePlugin.log(e);
					}
				}
			}
		}
		return match != null ? HaxeProject.create(match) : null;
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
