/*
 * Resolves template variables in two settings: a wizard context, which supplies the file directly,
 * and an open FDT editor, taken from the active workbench page. The JFace entry points store the
 * context and editor in fields and then call the subclass's resolve(). That method reads the
 * document, file, project, offset and parameters through the helper getters. Those getters depend
 * on the stored state, so they give meaningful results only during or after a resolve call.
 */
package com.mitator.fdt.ui.editor.template.resolvers;

import com.mitator.fdt.internal.ui.views.wizards.WizardTemplateContext;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

/**
 * Superclass for Resolvers, adds some Helper Methods and resolves the correct
 * Editor, Document, File etc.
 */
public abstract class AbstractResolver extends SimpleTemplateVariableResolver {

	/**
	 * Set by resolve(context) or lazily by getEditor, and reset to null when the active editor is
	 * not an FDT editor.
	 */
	public IFDTEditor fdtEditor;

	private TemplateContext fContext;

	private List<String> params = new ArrayList<String>();

	private String variableName = "";

	protected AbstractResolver(final String type, final String description) {
		super(type, description);
	}

	@Override
	protected String resolve(final TemplateContext context) {
		// Stored first because every helper getter branches on whether this is a wizard context.
		fContext = context;
		if (fContext instanceof WizardTemplateContext) {
			return resolve();
		}
		final IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActiveEditor();
		if (editor instanceof IFDTEditor) {
			fdtEditor = (IFDTEditor) editor;
		}
		if (editor instanceof IFDTEditor) {
			return resolve();
		}
		// Without an FDT editor there is nothing to resolve against, so the variable resolves to
		// an empty string.
		fdtEditor = null;
		return "";
	}

	public void resolve(final TemplateVariable variable, final TemplateContext context) {
		// Parameters are captured before resolveAll so the subclass's resolve() can read them
		// through getParams().
		params = variable.getVariableType().getParams();
		final String[] bindings = resolveAll(context);
		// An empty result leaves the variable's existing values untouched, and more than one
		// binding marks it ambiguous.
		if (bindings.length != 0) {
			variable.setValues(bindings);
		}
		if (bindings.length > 1) {
			variable.setUnambiguous(false);
		}
		else {
			variable.setUnambiguous(isUnambiguous(context));
		}
		variable.setResolved(true);
	}

	public abstract String resolve();

	public IDocument getDocument() {
		if (fContext instanceof WizardTemplateContext) {
			return null;
		}
		return fdtEditor.getDocumentProvider().getDocument(fdtEditor.getEditorInput());
	}

	/**
	 * Returns the FlashFile of this Editor.
	 */
	public IFile getFile() {
		if (fContext instanceof WizardTemplateContext) {
			return ((WizardTemplateContext) fContext).fFile;
		}
		return fdtEditor.getEditorFile();
	}

	/**
	 * Returns the Project the current File belongs to.
	 */
	public IProject getProject() {
		return getFile().getProject();
	}

	public int getOffset() {
		if (fContext instanceof WizardTemplateContext) {
			return 0;
		}
		final ISelection sel = fdtEditor.getSelectionProvider().getSelection();
		// Assumes the editor's selection provider yields a TextSelection; the offset returned is
		// its start.
		final TextSelection textSelection = (TextSelection) sel;
		return textSelection.getOffset();
	}

	public IFDTEditor getEditor() {
		if (fContext instanceof WizardTemplateContext) {
			return null;
		}
		// Looks up the active editor only when no earlier resolve cached one.
		if (fdtEditor == null) {
			final IEditorPart editor = Workbench.getInstance().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor();
			if (editor != null && editor instanceof IFDTEditor) {
				fdtEditor = (IFDTEditor) editor;
			}
		}
		return fdtEditor;
	}

	public List<String> getParams() {
		return params;
	}
}
