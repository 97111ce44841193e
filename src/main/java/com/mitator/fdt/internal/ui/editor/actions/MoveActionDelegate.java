/*
 * Starts a move refactoring for resources selected in the Flash Explorer, or for the file of an
 * FDT editor. Once all editors are saved, the work waits for the project build and then picks a
 * processor. It uses a master processor when the selection passes the master validator or comes
 * from an editor, and a plain resource processor otherwise. The processor is wrapped in a move
 * refactoring, and its wizard is opened on the part's shell.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.MoveResourceProcessor;
import com.mitator.fdt.core.refactoring2.MoveMasterProcessor;
import com.mitator.fdt.core.refactoring2.MoveMasterSelectionValidator;
import com.mitator.fdt.internal.ui.refactoring.CreatePackageQuery;
import com.mitator.fdt.internal.ui.refactoring.ReorgMoveWizard;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;
import com.mitator.fdt.ui.util.LockedDialog;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.core.refactoring.participants.MoveProcessor;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;

public class MoveActionDelegate extends AbstractFDTActionDelegate {

	public MoveActionDelegate() {
		super();
	}

	public void run(IAction action) {

		// A false result from saving the editors stops the move before any dialog opens.
		if (!saveAllEditors()) {
			return;
		}

		FDTUIPlugin.runAfterProjectIsBuildInUIThread("Move", getProject(),
				true, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException,
							InterruptedException {
						doMove();
					}
				});

	}

	private void doMove() {
		Object o = null;
		if (getPart() instanceof FlashExplorer) {
			FlashExplorer part = (FlashExplorer) getPart();

			IStructuredSelection selection = (IStructuredSelection) getSelection();
			List<IResource> list = (List<IResource>) selection.toList();

			if (list == null) {
				return;
			}
			// An empty selection, or any locked resource, ends the move without a dialog.
			if (list.size() <= 0) {
				return;
			}

			if (!LockedDialog.isNotLocked("Move", list)) {
				return;
			}

			// Only the first element's kind picks the branch; with a file or folder first, the
			// whole list goes to the validator.
			IResource r0 = list.get(0);
			if ((r0 instanceof IFile) || (r0 instanceof IFolder)) {
				r0.getProject();
				if (MoveMasterSelectionValidator.isValid(list)) {
					o = new MoveMasterProcessor(list,
							new CreatePackageQuery());
				} else {
					o = new MoveResourceProcessor(list,
							new CreatePackageQuery());
				}
			} else {
				o = new MoveResourceProcessor(list, new CreatePackageQuery());
			}
		} else if (getPart() instanceof IFDTEditor) {
			// From an editor, the list holds just the edited file, and a lock on that file ends
			// the move.
			List<IResource> list = new ArrayList<IResource>();
			IFile file = getFile();
			if (!LockedDialog.isNotLocked("Move refactoring", file)) {
				/*
				 * Given up!
				 */
				return;
			}

			ICompilationUnit adapter = file
					.getAdapter(ICompilationUnit.class);
			list.add(file);
			o = new MoveMasterProcessor(list, new CreatePackageQuery());
		}
		MoveRefactoring refactoring = new MoveRefactoring(
				(MoveProcessor) o);

		ReorgMoveWizard wizard = new ReorgMoveWizard(refactoring);

		RefactoringWizardOpenOperation op = new RefactoringWizardOpenOperation(
				wizard);

		try {
			// An empty title is passed for the dialog shown when condition checks fail.
			String titleForFailedChecks = "";
			op.run(getPart().getSite().getShell(), titleForFailedChecks);
		} catch (InterruptedException e) {
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
