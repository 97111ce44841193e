/*
 * Offers a fixed HTML token as a completion with relevance 95 and the HTML-tag icon. Once the
 * super constructor has stored the replacement data, init is called with the build context, and
 * the overrides below supply the relevance, image and display string.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.quickassist.proposals.IFDTCompletionProposal;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;

public class HTMLTokenCompletionProposal extends AbstractCompletionProposal implements IFDTCompletionProposal {

	public HTMLTokenCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			int cursorPosition, IBuildContext projectContext) {
		super(replacementString, replacementOffset, replacementLength, cursorPosition);
		init(projectContext);
	}

	protected int calculateRelevance() {
		return 95;
	}

	protected Image createImage(IBuildContext projectContext_) {
		return FDTPluginImages.get("icons/html_tag_obj.gif");
	}

	protected String createDisplayString() {
		return null;
	}

	public void setTargetFile(IFile targetFile_) {
	}

}
