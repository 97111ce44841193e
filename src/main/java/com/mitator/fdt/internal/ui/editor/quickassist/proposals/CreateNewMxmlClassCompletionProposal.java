/*
 * Offers a quick-assist proposal that opens the new MXML class wizard, reusing
 * CreateNewClassCompletionProposal with its own label and icon. The wizard delegate comes from a
 * static field that is shared by every instance and must be assigned before a proposal runs.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.wizards.actions.IOpenWizardActionDelegate;

public class CreateNewMxmlClassCompletionProposal extends CreateNewClassCompletionProposal {

	public static IOpenWizardActionDelegate openWizardActionDelegate;


	public CreateNewMxmlClassCompletionProposal(
			String className, ICompilationUnit unit,
			IScope currentScope,
			int replacementOffset, int replacementLength, int relevance, IFDTEditor editorParam) {

		super(className, unit, currentScope, replacementOffset, replacementLength,
				relevance, editorParam, "Mxml Class", "icons/full/elcl16/mxmlclassIcon.gif");
	}

	public CreateNewMxmlClassCompletionProposal(
			String className, IScope currentScope, int replacementOffset,
			int replacementLength, ICompilationUnit unit, IFDTEditor editorParam) {
		// Uses a default relevance of 100.
		this(className, unit, currentScope, replacementOffset, replacementLength, 100, editorParam);
	}

	@Override
	protected IOpenWizardActionDelegate createActionDelegate() {
		// Returns the shared static delegate unchanged, which is null if it was never assigned.
		return openWizardActionDelegate;
	}

}
