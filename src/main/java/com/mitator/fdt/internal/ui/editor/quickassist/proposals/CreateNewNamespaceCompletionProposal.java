/*
 * Offers a quick-assist proposal that opens the new namespace wizard for a node's name and adds an
 * import of that namespace to the current unit. The replaced range and scope come from the node,
 * and a build is always requested. createTextEdit gets a rewriter and an import helper from the
 * project's service factory, adds the fully qualified name and returns the rewriter's edit for the
 * document.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractOpenWizardCompletionProposal;
import com.mitator.fdt.ui.wizards.actions.IOpenWizardActionDelegate;
import com.mitator.fdt.ui.wizards.actions.OpenNewNamespaceWizardActionDelegate;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CreateNewNamespaceCompletionProposal extends
	AbstractOpenWizardCompletionProposal {

	private final IScope currentScope;

	public CreateNewNamespaceCompletionProposal(INode node, String className,
	      ICompilationUnit unit, IFDTEditor editorParam) {

		super(className, unit, node.getOffset(), node.getLength(),
		      "Create namespace '" + className + "'", FDTPluginImages
		            .get("icons/full/elcl16/namespaceIcon.gif"), 100, editorParam);

		// The scope is captured at construction so that the import helper later resolves the
		// import against the scope where the node occurred.
		this.currentScope = node.getScope();
		this.needsBuild = true;
	}

	@Override
	protected IOpenWizardActionDelegate createActionDelegate() {
		return new OpenNewNamespaceWizardActionDelegate();
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IFlashProjectServiceFactory sf = getCompilationUnit().getFlashProject().getServiceFactory();
		IRewriter rewriter = sf.getRewriter();
		IImportHelper importHelper = sf.getImportHelper(rewriter,
				this.currentScope);
		// The import is recorded through the helper, which is bound to this rewriter; the rewrite
		// call below turns the recorded changes into the returned edit.
		importHelper.addImport(getFullQualifiedString());
		return rewriter.rewrite(getCompilationUnit().getDocument());
	}

	@Override
	protected String getActionName() {
		return "Create New Namespace Wizard";
	}

}
