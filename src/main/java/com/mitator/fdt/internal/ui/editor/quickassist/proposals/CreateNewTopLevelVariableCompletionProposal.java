/*
 * Offers a quick-assist proposal for a literal that opens the new-variable wizard to create a
 * package-level variable named after it. The constructor takes the name, offset and length from
 * the literal and keeps the literal's scope for later. After the wizard, createTextEdit adds an
 * import of the qualified name supplied by the base class, and the rewriter's edit becomes the
 * whole change to this document.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractOpenWizardCompletionProposal;
import com.mitator.fdt.ui.wizards.actions.IOpenWizardActionDelegate;
import com.mitator.fdt.ui.wizards.actions.OpenNewVariableWizardActionDelegate;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CreateNewTopLevelVariableCompletionProposal extends AbstractOpenWizardCompletionProposal {

	/**
	 * Scope of the literal; the import helper works in it so the import targets where the literal
	 * is used.
	 */
	private final IScope currentScope;

	public CreateNewTopLevelVariableCompletionProposal(ILiteral literal,
			ICompilationUnit cu, IFDTEditor editor) {
		super(literal.getName(), cu, literal.getOffset(), literal.getLength(), 
				"Create package level variable '" + literal.getName() + "'", FDTPluginImages.get("icons/full/elcl16/aDocVariable.gif"), 100, editor);
		this.currentScope = literal.getScope();
		// Sets the inherited needsBuild flag for this proposal.
		needsBuild = true;
	}

	@Override
	protected IOpenWizardActionDelegate createActionDelegate() {
		return new OpenNewVariableWizardActionDelegate();
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int lineDelimiterOffset) {
		IFlashProjectServiceFactory serviceFactory = getCompilationUnit().getFlashProject().getServiceFactory();
		IRewriter rewriter = serviceFactory.getRewriter();
		// The helper is bound to the rewriter, so the import it adds shows up in the rewrite
		// below.
		IImportHelper importHelper = serviceFactory.getImportHelper(rewriter, currentScope);
		importHelper.addImport(getFullQualifiedString());
		return rewriter.rewrite(getCompilationUnit().getDocument());
	}

	@Override
	protected String getActionName() {
		return "Create New Variable Wizard";
	}
}
