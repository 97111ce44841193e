/*
 * Reveals the current file or model element in the Flash Explorer view. run opens that view on the
 * active page and, if the view accepts selections, builds one of three selections. Existing files
 * other than classpath and swc files are selected as the file itself. Library editor inputs get an
 * element pairing the file's project with the master model. Everything else gets the master model
 * alone. A failure to open the view is shown in an error dialog.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;
import com.mitator.fdt.internal.ui.views.flashExplorer.FEElement;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;

public class ASShowInNavigator extends AbstractFDTActionDelegate {

	public void run( IAction action ) {
		IFile file = getFile();
		IFDTEditor editor = getEditor();
		IMasterModel masterModel = getMasterModel();
		// Needs at least a file or a master model to have something to select.
		if (masterModel == null && file == null)
			return;
		try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage p= window.getActivePage();

			// Opening the view brings it forward if it is already open; the id is the plugin id
			// plus the view suffix.
			IViewPart vp= p.showView( FDTUIPlugin.ID_PLUGIN + ".views.FlashExplorer" );
			if (vp instanceof ISetSelectionTarget) {
				ISelection selection2 = null;
				// Plain existing files are selected directly; classpath and swc files are not, and
				// fall through to the model-based selections.
				if (file != null && file.exists() && !"classpath".equals( file.getFileExtension() ) && !"swc".equals( file.getFileExtension() )) {
					selection2 = new StructuredSelection(file);
				} else if (editor != null && editor.getEditorInput() instanceof LibraryEditorInput) {
					IFile f = file;
					selection2 = new StructuredSelection(new FEElement(f.getProject(), masterModel));
				} else {
					selection2= new StructuredSelection(masterModel);
				}
				ISetSelectionTarget target= (ISetSelectionTarget) vp;
				// Selects the chosen element in the explorer and scrolls it into view.
				target.selectReveal(selection2 );				
			}
		} catch (PartInitException e) {
			ErrorDialog.openError( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Show in Flash Explorer", e.getMessage(), e.getStatus() );
		}		
	}

	/**
	 * Selection changes are ignored, because run reads the file, editor and model when it is
	 * called.
	 */
	public void selectionChanged( IAction action, ISelection selection ) {
		
	}


}
