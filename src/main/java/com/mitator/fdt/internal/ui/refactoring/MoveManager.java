/*
 * Moves selected workspace resources into a source folder or package by driving the move
 * refactoring without a wizard. canMove checks a tree selection against the target. move and
 * doMove unwrap the selection and hand it to doMoveElements, which configures the processor, waits
 * for the project build, runs the initial and final condition checks and then performs the change
 * with undo support. moveWithProgress defers the same work until the project has been built and
 * then runs it through the workbench progress service on the display thread. Failed checks are
 * shown in a status dialog posted asynchronously and are also returned as the result.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.refactoring2.MoveMasterProcessor;
import com.mitator.fdt.core.refactoring2.MoveMasterSelectionValidator;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.IMoveManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.PerformChangeOperation;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.internal.ui.refactoring.RefactoringStatusDialog;
import org.eclipse.ltk.ui.refactoring.RefactoringUI;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Needed because ITreeSelection.toList() returns a raw List that is used as typed lists and
 * collections below.
 */
@SuppressWarnings("unchecked")
public class MoveManager implements IMoveManager {

	public boolean canMove(Object data, IContainer target) {
		// Anything other than a tree selection, including null, cannot be moved.
		if (data instanceof ITreeSelection) {
			ITreeSelection ts = (ITreeSelection) data;
			List list = ts.toList();
			return canMoveElements(list, target);
		} else {
			return false;
		}
	}

	public boolean canMoveElements(Collection list, IContainer target) {
		// The target is accepted only when its folder adapter reports a source folder or a
		// package; whether the selected elements may move is then decided by
		// MoveMasterSelectionValidator.
		IFlashFolder ff = target
				.getAdapter(IFlashFolder.class);
		// Folder needs to be a sourcefolder
		// or a package
		if (!ff.isSourcefolder() && !ff.isPackage()) {
			return false;
		}

		// check if data is valid for move
		if (!MoveMasterSelectionValidator.isValid(list)) {
			return false;
		}

		return true;
	}

	public RefactoringStatus move(Object data, IContainer target)
			throws CoreException {
		// Runs on the calling thread with a NullProgressMonitor, so there is no progress reporting
		// or cancellation.
		return doMove(data, target, new NullProgressMonitor());
	}

	public void moveWithProgress(final Object data, final IContainer target) {
		// The job performs the move inside the progress service; a CoreException is logged instead
		// of being propagated.
		final IRunnableWithProgress wjob = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				try {
					doMove(data, target, monitor);
				} catch (CoreException e) {
					FDTUIPlugin.log(e);
					RefactoringStatus.createFatalErrorStatus("Failed, see previous log");
				}
			}
		};
		// data must be an ITreeSelection, otherwise the cast throws ClassCastException; an empty
		// selection does nothing.
		ITreeSelection ts = (ITreeSelection) data;
		List<IResource> list = ts.toList();
		if (!list.isEmpty()) {
			// The project of the first selected resource decides which build to wait for.
			FDTUIPlugin.runAfterProjectIsBuild("Move", list.get(0)
					.getProject(), true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// The progress service is driven from the display thread; run(true, true, ...)
					// forks the job and makes it cancelable.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							try {
								PlatformUI.getWorkbench().getProgressService()
										.run(true, true, wjob);
							} catch (InvocationTargetException e) {
								FDTUIPlugin.log(e);
							} catch (InterruptedException e) {
								FDTUIPlugin.log(e);
							}
						}
					});
				}
			});
		}
	}

	public RefactoringStatus doMove(Object data, IContainer target,
			IProgressMonitor monitor) throws CoreException {
		ITreeSelection ts = (ITreeSelection) data;
		List<IResource> list = ts.toList();
		return doMoveElements(list, target, monitor);
	}

	public RefactoringStatus doMoveElements(Collection<? extends IResource> list,
			IContainer target, IProgressMonitor monitor) throws CoreException {
		// The processor gets its own copy of the resources and a CreatePackageQuery for
		// destinations that have to be created.
		MoveMasterProcessor processor = new MoveMasterProcessor(new ArrayList<IResource>(
				list), new CreatePackageQuery());
		processor.setDestination(target);
		// wait until project is build ...
		FDTUIPlugin.ifProjectIsUnbuildBuildComplete(target.getProject(),
				monitor);
		IFlashFolder flashFolder = target
				.getAdapter(IFlashFolder.class);
		IClasspath classpath = target.getProject()
				.getAdapter(IFlashProject.class).getServiceFactory()
				.getClasspath();
		// References are updated only when the target is a package or its project-relative path is
		// a classpath source folder; moves into other folders leave references untouched.
		processor.setUpdateReferences(flashFolder.isPackage()
				|| classpath.isSourceFolder(target.getProjectRelativePath()
						.toString()));
		MoveRefactoring refactoring = new MoveRefactoring(processor);
		// Final conditions are checked only when the initial status is OK, and any warning, info
		// or error stops the move, since isOK is false for every severity above OK.
		RefactoringStatus status1 = refactoring.checkInitialConditions(monitor);
		if (status1.isOK()) {
			RefactoringStatus status2 = refactoring.checkFinalConditions(monitor);
			if (status2.isOK()) {
				Change change = refactoring.createChange(monitor);
				// Validation data is initialized before the change runs so that the change's
				// validity checks have a baseline state.
				change.initializeValidationData(monitor);
				// The UI-aware operation records the executed change in the global refactoring
				// undo manager under the refactoring's name, so the move can be undone from the
				// workbench.
				PerformChangeOperation performChangeOperation = RefactoringUI.createUIAwareChangeOperation(change);
			    performChangeOperation.setUndoManager(RefactoringCore.getUndoManager(), refactoring.getName());
			    performChangeOperation.run(monitor);
			} else {
				showStatus(status2);
			}
			// On this path the final-condition status is returned; otherwise the initial one.
			return status2;
		} else {
			showStatus(status1);
		}
		return status1;
	}

	private void showStatus(final RefactoringStatus status) {
		// The dialog is posted asynchronously because doMove may run on a worker thread, and the
		// caller does not wait for it to close.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				RefactoringStatusDialog refactoringStatusDialog = new RefactoringStatusDialog(status, null, "Move Refactoring", false);
				refactoringStatusDialog.open();
			}
		});
	}

}
