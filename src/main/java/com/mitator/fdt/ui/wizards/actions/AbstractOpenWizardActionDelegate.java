package com.mitator.fdt.ui.wizards.actions;

import com.mitator.fdt.ui.wizards.IFDTNewWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the wizard of a subclass in a wizard dialog, from a menu, a tool bar or a quick fix. The
 * wizard gets the current resource selection, or the file of the active editor when the selection
 * holds no resources, and the name set beforehand. After the dialog closes, the result code and
 * the created element's qualified name can be read.
 */
public abstract class AbstractOpenWizardActionDelegate implements IOpenWizardActionDelegate {

	private IWorkbenchWindow window;

	private IWorkbenchPart part;

	private ISelection selection;

	private String name;

	private int resultCode = Window.CANCEL;

	private String fullQualifiedString;

	/**
	 * A new wizard for every run.
	 */
	protected abstract IFDTNewWizard createWizard();

	public void run(IAction action) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IFDTNewWizard wizard = createWizard();
		wizard.init(workbench, getStructuredSelection());
		if (name != null) {
			wizard.setName(name);
		}
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.create();
		resultCode = dialog.open();
		fullQualifiedString = resultCode == Window.OK ? wizard.getFullQualifiedString() : null;
	}

	private Shell getShell() {
		if (part != null && part.getSite() != null) {
			return part.getSite().getShell();
		}
		if (window != null) {
			return window.getShell();
		}
		IWorkbenchWindow active = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return active == null ? null : active.getShell();
	}

	/**
	 * The structured selection if it is not empty; otherwise the file of the active editor, or an
	 * empty selection.
	 */
	protected IStructuredSelection getStructuredSelection() {
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			return (IStructuredSelection) selection;
		}
		IEditorPart editor = null;
		if (part instanceof IEditorPart) {
			editor = (IEditorPart) part;
		} else {
			IWorkbenchWindow activeWindow = window != null ? window : PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			IWorkbenchPage page = activeWindow == null ? null : activeWindow.getActivePage();
			editor = page == null ? null : page.getActiveEditor();
		}
		if (editor != null) {
			IEditorInput input = editor.getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFile file = ((IFileEditorInput) input).getFile();
				return new StructuredSelection(file);
			}
		}
		return StructuredSelection.EMPTY;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void dispose() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getFullQualifiedString() {
		return fullQualifiedString;
	}
}
