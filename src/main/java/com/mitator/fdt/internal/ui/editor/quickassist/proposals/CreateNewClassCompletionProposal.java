/*
 * Quick fix that opens the new-class wizard for an unresolved name and also adds an import for
 * that name to the current file. The three constructors chain together. The shortest sets
 * relevance 100, and the middle one fills in the "Class" label and the class icon. The wizard
 * itself comes from createActionDelegate. The document edit from createTextEdit holds at most one
 * import, for the fully qualified name the superclass provides.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractOpenWizardCompletionProposal;
import com.mitator.fdt.ui.wizards.actions.IOpenWizardActionDelegate;
import com.mitator.fdt.ui.wizards.actions.OpenNewClassWizardActionDelegate;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("restriction")
public class CreateNewClassCompletionProposal extends AbstractOpenWizardCompletionProposal {

	private final IScope currentScope;

	public CreateNewClassCompletionProposal(String name, ICompilationUnit cu, IScope currentScope, int replacementOffset, int replacementLength, int relevance, IFDTEditor editorParam, String pname, String iconId) {
		// Gives labels such as "Create Class 'Foo'"; pname lets other kinds of type reuse this
		// proposal with their own word and icon.
		super(name, cu, replacementOffset, replacementLength, new StringBuilder("Create ").append(pname).append(" '").append(name).append("'").toString(), FDTPluginImages.get(iconId), relevance, editorParam);
		this.currentScope = currentScope;
		needsBuild = true;
	}
	
	public CreateNewClassCompletionProposal(String name, ICompilationUnit cu, IScope currentScope, int replacementOffset, int replacementLength, int relevance, IFDTEditor editorParam) {
		this(name, cu, currentScope, replacementOffset, replacementLength, relevance, editorParam, "Class", "icons/full/elcl16/classIcon.gif");
	}
	
	public CreateNewClassCompletionProposal(String name, IScope currentScope, int replacementOffset, int replacementLength, ICompilationUnit cu, IFDTEditor editorParam) {
		this(name, cu, currentScope, replacementOffset, replacementLength, 100, editorParam);
	}

	@Override
	protected IOpenWizardActionDelegate createActionDelegate() {
		return new OpenNewClassWizardActionDelegate();
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IFlashProjectServiceFactory serviceFactory = getCompilationUnit().getFlashProject().getServiceFactory();
		IRewriter rewriter = serviceFactory.getRewriter();
		// Without a scope no import is queued, yet rewrite still runs and returns an edit with
		// nothing added.
		if (currentScope != null) {
			IImportHelper importHelper = serviceFactory.getImportHelper(rewriter, currentScope);
			importHelper.addImport(getFullQualifiedString());
		}
		final TextEdit importEdit = rewriter.rewrite(getCompilationUnit().getDocument());
		return importEdit;
	}

	@Override
	protected String getActionName() {
		return "Create New Class Wizard";
	}
}
