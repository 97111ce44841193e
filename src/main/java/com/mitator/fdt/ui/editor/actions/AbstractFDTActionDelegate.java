/*
 * Works out what a workbench action should act on: the active FDT editor's file, document, text
 * range, compilation unit and master model, or the item selected in the Flash Explorer tree. The
 * window or part comes in through init or setActiveEditor. Each getter except getWindow first runs
 * computeValues, so results follow the current active part rather than the state when the action
 * was created. Fields a given branch does not assign keep the values from the previous call.
 * Subclasses implement run; saveAllEditors is a helper that asks the user before saving.
 */
package com.mitator.fdt.ui.editor.actions;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractFDTActionDelegate implements
		IWorkbenchWindowActionDelegate, IEditorActionDelegate {

	private IWorkbenchWindow window;

	private IWorkbenchPart part;

	/**
	 * Start and length of the range to work on: the editor's text selection, or 0 and the full
	 * document length for a file picked in the explorer.
	 */
	private int offset;

	private IDocument document;

	private int length;

	private IProject project;

	private IFile file;

	private IFDTEditor editor;

	private ISelection selection;

	private IFolder folder;

	private IMasterModel masterModel;

	private IResource resource;

	private ICompilationUnit compilationUnit;

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void init(IWorkbenchPart part) {
		this.part = part;
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		this.part = targetEditor;
	}

	public IDocument getDocument() {
		computeValues();
		return document;
	}

	public IFDTEditor getEditor() {
		computeValues();
		return editor;
	}

	public IFile getFile() {
		computeValues();
		return file;
	}

	public IFolder getFolder() {
		computeValues();
		return folder;
	}

	public int getLength() {
		computeValues();
		return length;
	}

	public int getOffset() {
		computeValues();
		return offset;
	}

	public IProject getProject() {
		computeValues();
		return project;
	}

	public ICompilationUnit getCompilationUnit() {
		computeValues();
		return compilationUnit;
	}

	public IResource getResource() {
		computeValues();
		return resource;
	}

	public ISelection getSelection() {
		computeValues();
		return selection;
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

	public IWorkbenchPart getPart() {
		computeValues();
		return part;
	}

	public IMasterModel getMasterModel() {
		computeValues();
		return masterModel;
	}

	/**
	 * Only resource is cleared on every call; the other fields are overwritten only by the branch
	 * that matches the current part.
	 */
	private void computeValues() {
		resource = null;
		// When a window is known, its active part replaces whatever part init or setActiveEditor
		// stored.
		if (window != null && window.getActivePage() != null)
			part = window.getActivePage().getActivePart();

		if (part instanceof IFDTEditor) {
			editor = (IFDTEditor) part;
			file = editor.getEditorFile();
			compilationUnit = editor.getCompilationUnit();
			// If the unit or its AST is null, masterModel is left as it was.
			if (compilationUnit != null
					&& editor.getCompilationUnit().getAST() != null) {
				masterModel = editor.getCompilationUnit().getAST()
						.getMasterModel();

			}
			folder = null;
			if (file != null) {
				project = file.getProject();
			}
			document = editor.getDocument();
			selection = editor.getSelectionProvider().getSelection();

			// Assumes an FDT editor's selection provider always yields a text selection; any other
			// selection type throws ClassCastException here.
			offset = ((ITextSelection) selection).getOffset();
			length = ((ITextSelection) selection).getLength();
		} else if (part instanceof FlashExplorer) {
			FlashExplorer explorer = (FlashExplorer) part;

			TreeViewer viewer = explorer.getViewer();
			selection = viewer.getSelection();
			Object object = ((IStructuredSelection) selection)
					.getFirstElement();
			// Only the first element of a multi-selection is used.
			if (object instanceof IFile) {
				file = (IFile) object;
				folder = null;
				project = file.getProject();
				IFDTEditorRepository tools = FDTUIServices.instance()
						.getEditorRepository();
				editor = tools.getEditor(file);
				// The file has no open editor, so its document is built from the file itself.
				if (editor == null) {
					compilationUnit = null;
					masterModel = null;
					// load file into new document
					String fileExtension = file.getFileExtension();

					// Known Flash extensions are always loaded. Other files are loaded only if
					// checkSize passes, which is tested only after every name fails. A file with
					// no extension gets an empty document.
					if (fileExtension != null
							&& (fileExtension.equals("as")
									|| fileExtension.equals("swc")
									|| fileExtension.equals("xml")
									|| fileExtension.equals("mxml")
									|| fileExtension.equals("fxg") 
									|| fileExtension.equals("hx") 
									|| fileExtension.equals("classpath") || checkSize())) {
						IFlashFile flashFile = file
								.getAdapter(IFlashFile.class);
						document = flashFile.createDocument();
					} else {
						document = new Document("");
					}

				} else {
					document = editor.getDocument();
					compilationUnit = editor.getCompilationUnit();
				}
				offset = 0;
				length = document.getLength();

			} else if (object instanceof IFolder) {
				folder = (IFolder) object;
				file = null;
				project = folder.getProject();
			} else if (object instanceof IResource) {
				resource = (IResource) object;
				folder = null;
				file = null;
				project = resource.getProject();
			}
		}
	}


	public abstract void run(IAction action);

	/**
	 * Returns true when nothing is unsaved or the user agreed and all editors were saved, and
	 * false when the user declined.
	 */
	protected boolean saveAllEditors() {

		IFDTEditorRepository tools = FDTUIServices.instance()
				.getEditorRepository();
		if (!tools.areAllEditorsSaved()) {
			boolean saveAll = MessageDialog
					.openQuestion(
							FDTUIPlugin.getActiveWorkbenchShell(),
							"Save unsaved editors?",
							"Refactoring is not possible as there are unsaved changes.\nSave all unsaved actionscript editors?");
			if (!saveAll) {
				return false;
			}
			tools.saveAllEditors();
		}
		return true;
	}

	/**
	 * Accepts only an existing regular file smaller than a quarter of the JVM's current free heap;
	 * with 200 MB free, the limit is 50 MB.
	 */
	private boolean checkSize() {
		File jfile = file.getLocation().toFile();
		if (jfile != null && jfile.exists() && jfile.isFile()
				&& jfile.length() < Runtime.getRuntime().freeMemory() / 4) {
			return true;
		}
		return false;
	}

}
