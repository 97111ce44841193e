package com.mitator.fdt.ui.editor.contentassist;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Base of the processors a content assistant is given for one partition: they ask the contributed
 * processors of that partition and merge their proposals. The parsed flag tells whether the editor
 * was brought up to date in the current assist session; a session start or end clears it when the
 * dispatcher listens to the assistant.
 */
public abstract class AbstractCompletionProcessorDispatcher implements IContentAssistProcessor, ICompletionListener {

	/** the partition this dispatcher serves */
	protected final String contentType;

	private boolean parsed;

	public AbstractCompletionProcessorDispatcher(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	protected boolean isParsed() {
		return parsed;
	}

	protected void setParsed(boolean parsed) {
		this.parsed = parsed;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	public void assistSessionStarted(ContentAssistEvent event) {
		setParsed(false);
	}

	public void assistSessionEnded(ContentAssistEvent event) {
		setParsed(false);
	}

	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
	}
}
