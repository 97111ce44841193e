/*
 * Minimal token proposal built on AbstractCompletionProposal with a fixed relevance of 95, no
 * image and a null display string. The constructor passes the replacement data up and then calls
 * init with the build context. Setting a target file has no effect.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.ui.editor.quickassist.proposals.IFDTCompletionProposal;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;

public class TokenCompletionProposal extends AbstractCompletionProposal
		implements IFDTCompletionProposal {

	public TokenCompletionProposal(String replacementString, int replacementOffset,
			int replacementLength, int cursorPosition, IBuildContext buildContext) {
		super(replacementString, replacementOffset, replacementLength,
				cursorPosition);
		// Runs only after the superclass constructor has stored the replacement values.
		init(buildContext);
	}

	@Override
	protected int calculateRelevance() {
		return 95;
	}

	@Override
	protected Image createImage(IBuildContext buildcontext) {
		return null;
	}

	@Override
	protected String createDisplayString() {
		return null;
	}

	/**
	 * Intentionally empty; the target file is not recorded.
	 */
	@Override
	public void setTargetFile(IFile target) {
	}
}
