/*
 * Asks the user, through a list dialog, which of several candidate types to import for a simple
 * name in the given file, and returns the chosen qualified name. Once the user presses Abort, the
 * instance stays aborted and every later call returns null without opening a dialog, so a caller
 * can check isAborted between files.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.format.IImportResolver;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.ui.OuterModelLabelProvider;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * IImportResolver implementation that opens a selection dialog to ask the user 
 * for his/her choice.
 */
public class AskUserImportResolver implements IImportResolver {
		
	private Shell shell;

	private IFile file;

	private boolean multi;
	
	/**
	 * Set to true only by an Abort press and never reset, so one abort ends all further questions
	 * from this instance.
	 */
	private boolean aborted;

	public AskUserImportResolver(Shell shell, IFile file, boolean multi) {
		this.shell = shell;
		this.file = file;
		this.multi = multi;
		this.aborted = false;
	}

	public String resolveImportForType(String typeName, List<IMasterModel> openChoises) {
		if (aborted) return null;
		
		IMasterModel[] choisesArray = openChoises
				.toArray(new IMasterModel[openChoises.size()]); 
		ElementListSelectionDialog dialog = new AbortableElementListSelectionDialog(shell,
				new OuterModelLabelProvider(), multi);
		dialog.setTitle("Organize Imports");
		dialog.setMessage("Select a type to import for '" + typeName + "'"
				+ " in type '" + file.getAdapter(IFlashFile.class).getPackageAndTypeName() + "'");
		dialog.setElements(choisesArray);
		int buttonKey = dialog.open();
		if (buttonKey == IDialogConstants.ABORT_ID) {
			this.aborted = true;
		} else if (buttonKey == IDialogConstants.OK_ID) {
			Object[] res = dialog.getResult();
			// Only the first selected element is used; an OK with nothing selected, a cancel or
			// any other button yields null.
			if (res.length > 0) {
				return ((IMasterModel) res[0]).getQualifiedName();
			}
		}

		return null;
	}
	
	public boolean isAborted() {
		return this.aborted;
	}

}
