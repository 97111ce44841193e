/*
 * Proposes a JavaDoc tag token using the JavaDoc-tag icon. Its relevance is given by the caller
 * and defaults to 100 through the shorter constructor. All of the state comes from the base class
 * except the relevance.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.quickassist.proposals.IFDTCompletionProposal;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;

public class JavaDocTokenCompletionProposal extends AbstractCompletionProposal implements IFDTCompletionProposal {

	private final int relevance;

	public JavaDocTokenCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			int cursorPosition, IBuildContext projectContext_) {
		// Delegates with the default relevance of 100.
		this(replacementString, replacementOffset, replacementLength, cursorPosition, 100, projectContext_);
	}

	public JavaDocTokenCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			int cursorPosition, int relevance_, IBuildContext projectContext) {
		super(replacementString, replacementOffset, replacementLength, cursorPosition);
		// The field is assigned before init runs, so calculateRelevance already returns the
		// caller's value at that point.
		relevance = relevance_;
		init(projectContext);
	}

	protected int calculateRelevance() {
		return relevance;
	}

	protected Image createImage(IBuildContext projectContext_) {
		return FDTPluginImages.get("icons/jdoc_tag_obj.gif");
	}

	protected String createDisplayString() {
		return null;
	}

	public void setTargetFile(IFile targetFile_) {
	}

}
