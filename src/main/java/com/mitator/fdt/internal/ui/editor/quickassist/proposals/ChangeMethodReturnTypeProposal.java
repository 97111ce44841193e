/*
 * Offers a quick fix that rewrites a method's return-type node to a given type and adds whatever
 * imports that type needs. The constructor builds the label from the type's full generic name and
 * gives the proposal relevance 100. When the proposal is applied, createTextEdit queues the node
 * replacement and the imports on one rewriter. It then turns both into a single TextEdit against
 * the compilation unit's own document.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class ChangeMethodReturnTypeProposal extends AbstractFDTCompletionProposal {

	private INode returnType;
	private Type newType;

	public ChangeMethodReturnTypeProposal(INode returnType, Type newType,
			int replacementOffset, int replacementLength,
			ICompilationUnit cu, IFDTEditor editorParam) {
		// The label reads "Change method return type to 'X'", where X is the type's full generic
		// name.
		super(cu, replacementOffset, replacementLength, createDisplayString(newType.getFullGenericName()), FDTPluginImages.get("icons/full/elcl16/correction_change.gif"), 100, null, editorParam);
		this.returnType = returnType;
		this.newType = newType;
		// Inherited flag set on every instance of this proposal.
		needsBuild = true;
	}
	
	private static String createDisplayString(String name) {
		return new StringBuilder("Change method return type to '").append(name).append("'").toString();
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		// Every service comes from the project's service factory, so the rewriter and the import
		// helper share one rewriter instance.
		IFlashProject flashProject = getCompilationUnit().getProject().getAdapter(IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		// Imports are resolved in the scope of the return-type node being replaced, not in the
		// scope at the cursor.
		IImportHelper importHelper = flashProject.getServiceFactory().getImportHelper(rewriter, returnType.getScope());
		IEditType editType = rewriter.createType(newType);
		// The new type text is written without a colon before it.
		editType.setColon(false);
		rewriter.replaceNode(returnType, editType);
		// The replacement and the imports are both queued before rewrite runs, so they come out as
		// one edit; the document parameter is not read.
		importHelper.addImports(newType);
		return rewriter.rewrite(getCompilationUnit().getDocument());
	}

	@Override
	protected String getCategory() {
		return "ChangeMethodReturnTypeProposal";
	}
}
