/*
 * Organizes the imports of the file in the active FDT editor, or of the files selected in the
 * Flash Explorer. An AskUserImportResolver asks the user whenever a name matches several types.
 * Files open in an editor are changed through a UI job that edits the editor and keeps its scroll
 * position; other files are changed in their compilation unit document and written to disk. For
 * explorer selections, the work waits for the project build and runs under a progress monitor,
 * stopping after a file whose dialog was aborted or when the monitor is cancelled.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.format.IImportResolver;
import com.mitator.fdt.core.format.OrganizeImports;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;
import com.mitator.fdt.ui.util.LockedDialog;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class OrganizeImportsActionDelegate extends AbstractFDTActionDelegate {

	public void run(IAction action) {
		IWorkbenchPart part = getPart();
		// The editor path uses a resolver without an Abort button and checks the file lock before
		// scheduling the job.
		if (part instanceof IFDTEditor) {
			IFDTEditor editor = (IFDTEditor) part;
			AskUserImportResolver resolver = new AskUserImportResolver(
					editor.getSite().getShell(), editor.getEditorFile(), false);
			if (!LockedDialog.isNotLocked("Organize Imports", editor
					.getEditorFile())) {
				/*
				 * Given up!
				 */
				return;
			}
			Job job = organizeImportsInEditorUIJob(editor, resolver, false);
			// Replaces the project rule set by the job helper with the workspace root, so this job
			// does not run alongside any other job holding a workspace rule.
			job.setRule(FDTUIPlugin.getWorkspace().getRoot());
			job.schedule();
		} else if (part instanceof FlashExplorer) {
			flashExplorerOrganizeImports(part);
		}
	}

	private void flashExplorerOrganizeImports(IWorkbenchPart part) {
		FlashExplorer flashExplorer = (FlashExplorer) part;
		
		final List<IFile> filesToOrganize = flashExplorer.getSelectedFiles();

		if (!LockedDialog.isNotLocked("Organize Imports", filesToOrganize)) {
			return;
		}

		int result = SWT.YES;
		// Two or more files both ask for confirmation and give each dialog an Abort button; a
		// single file skips the prompt, so result stays YES.
		final boolean multi = filesToOrganize.size() >= 2;
		if (multi) {
			final MessageBox box = new MessageBox(FDTUIPlugin
					.getActiveWorkbenchShell(), SWT.ICON_QUESTION | SWT.YES
					| SWT.NO);
			box.setText("Organize Imports?");
			box
					.setMessage("Are you sure to organize the imports of "
							+ "all selected files and/or folders?");

			result = box.open();
		}
		// Taken here, on the thread running the action, so the forked runnable does not need to
		// reach the part.
		final Shell shell = part.getSite().getShell();
		if (result == SWT.YES) {
			
			IRunnableWithProgress wjob = new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					organizeImportsForFiles(filesToOrganize, multi, shell, monitor, false);
				}
			};

			try {
				// Forked and cancelable, so the user can cancel between files through the monitor.
				PlatformUI.getWorkbench().getProgressService()
						.run(true, true, wjob);
			} catch (InvocationTargetException e) {
				FDTUIPlugin.log(e);
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	public void organizeImportsForFiles(
			final Collection<? extends IFile> filesToOrganize,
			final boolean multi, final Shell shell,
			final IProgressMonitor monitor, final boolean forceDiskSave) {
		// Only the first file's project is passed to the build wait.
		if (filesToOrganize.isEmpty()) {
			return;
		}

		FDTUIPlugin.runAfterProjectIsBuild("Organize Imports", filesToOrganize
				.iterator().next().getProject(), false,
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException,
							InterruptedException {
						organizeImportsForFilesInJob(filesToOrganize, multi,
								shell, monitor, forceDiskSave);
					}
				});
	}
	
	private void organizeImportsForFilesInJob(
			Collection<? extends IFile> filesToOrganize, boolean multi,
			Shell shell, IProgressMonitor monitor, boolean forceDiskSave) {

		try {
			// One unit of work per file; a file that breaks the loop is not counted as worked.
			monitor
					.beginTask("Organize Imports", filesToOrganize
							.size());
			boolean abort;
			for (IFile file : filesToOrganize) {
				monitor.subTask("File: " + file.getName());
				abort = false;

				// An exception from one file is logged, and the loop goes on to the next file.
				try {
					abort = organizeImportsOf(file, shell, multi, forceDiskSave);
				} catch (Exception e) {
					FDTUIPlugin.log(e);
				}
				// An Abort press in any file's dialog, or a cancel, ends the loop; the remaining
				// files are left untouched.
				if (abort || monitor.isCanceled()) {
					break;
				}
				monitor.worked(1);
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * @return returns true if iteration should be aborted (abort is aborted!)
	 *         false if iteration should be continued.
	 * @throws CoreException
	 */
	private boolean organizeImportsOf(IResource resource, Shell shell,
			boolean multi, boolean forceDiskSave) throws CoreException {
		// Resources that are not files, or files not on the classpath, return false so the loop
		// carries on.
		if (resource instanceof IFile) {
			IFile file = (IFile) resource;
			IFlashFile flashFile = file
					.getAdapter(IFlashFile.class);
			if (flashFile.isBelongToClasspath()) {
				IFDTEditorRepository tools = FDTUIServices.instance()
						.getEditorRepository();
				IFDTEditor editor = tools.getEditor(file);
				AskUserImportResolver resolver = new AskUserImportResolver(
						shell, file, multi);

				// With no open editor, the document is edited and written directly. With an open
				// editor, the UI job is joined so each file finishes, and its dialogs close,
				// before the abort check.
				if (editor == null) {
					organizeImportInFile(file, resolver);
				} else {
					try {
						Job job = organizeImportsInEditorUIJob(editor,
								resolver, forceDiskSave);
						job.schedule();
						job.join();
					} catch (InterruptedException e) {
						FDTUIPlugin.log(e);
					}
				}
				return resolver.isAborted();
			}
		}

		return false;
	}

	private void organizeImportInFile(IFile file, AskUserImportResolver resolver) {
		ICompilationUnit cu = file
				.getAdapter(ICompilationUnit.class);
		// The file is written only when organizing produced an edit. The resolver is wrapped so
		// its dialog runs in the UI thread while this thread waits for the answer.
		if (organizeImports(cu, new ImportResolverUIThreadWrap(resolver), null)) {
			cu.writeDocumentToFile();
		}
	}

	private Job organizeImportsInEditorUIJob(
			final IFDTEditor editor, final IImportResolver resolver,
			final boolean forceSave) {
		Job job = new UIJob("Organize Imports") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				/*
				 * Keep the scroll position so the user is not moved to odd
				 * places during organize imports.
				 */
				int topIndex = editor.getTextWidget().getTopIndex();

				try {
					Object positionObject = editor.getPositionObject();

					IFile file = editor.getEditorFile();
					// Redraw is off while the text changes; the finally block restores the top
					// line and redraw even if organizing throws.
					editor.getTextWidget().setRedraw(false);
					editor.updateInUI();
					ICompilationUnit cu = file
							.getAdapter(ICompilationUnit.class);

					organizeImports(cu, resolver, editor);
					editor.updateInUI();

					// restore the position from before organize imports
					editor.setPositionObject(positionObject);
					// Saves with a null progress monitor, and only when the caller asked for it.
					if (forceSave) {
						editor.doSave(null);
					}
				} finally {
					editor.getTextWidget().setTopIndex(topIndex);
					editor.getTextWidget().setRedraw(true);
				}

				return Status.OK_STATUS;
			}
		};

		// Holds the file's project while running; the single-editor path replaces this rule.
		job.setRule(editor.getEditorFile().getProject());
		// show progress to the user
		job.setSystem(false);

		return job;
	}

	/**
	 * @return true if changes were made false if nothing changed.
	 */
	private boolean organizeImports(ICompilationUnit cu,
			IImportResolver resolver, IFDTEditor editor) {
		OrganizeImports organizer = new OrganizeImports(cu, resolver);
		TextEdit edit = organizer.organizeImports();
		// A null edit means there is nothing to change, giving false. With an editor, the editor
		// is forced to build and the edit is finished with formatting on its compilation unit.
		// Otherwise the edit is formatted into the unit's document, where failures are only logged
		// and true is still returned.
		if (edit != null) {
			if (editor != null) {
				editor.forceBuilded();
				organizer.finishWithFormat(edit, editor.getCompilationUnit());
			} else {
				try {
					organizer.format(edit, cu.getDocument());
				} catch (MalformedTreeException e) {
					FDTUIPlugin.log(e);
				} catch (BadLocationException e) {
					FDTUIPlugin.log(e);
				}
			}

			return true;
		} else {
			return false;
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
