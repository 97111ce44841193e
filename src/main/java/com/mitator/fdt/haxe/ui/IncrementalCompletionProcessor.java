package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionListenerExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

/**
 * Base class for content assist processors that compute the entire proposal
 * list at once and then return subsets of that list as the user continues to
 * type additional characters.
 * <p>
 * The computed list is cleared whenever a completion session starts or
 * restarts. Within a session, the cached list is filtered by the current
 * prefix as long as the prefix does not get shorter; otherwise the list is
 * computed anew.
 */
public abstract class IncrementalCompletionProcessor implements
		IContentAssistProcessor, ICompletionListener,
		ICompletionListenerExtension {

	/**
	 * The list of computed completion proposals, valid only during a completion
	 * session.
	 */
	private ICompletionProposal[] computedProposals = null;

	protected int insertionOffset;

	/**
	 * Prefix that the cached list was last filtered with. It must be non-null whenever the cache
	 * is filled, because filtering compares against its length.
	 */
	protected String currentPrefix;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionListener#assistSessionStarted(org.eclipse.jface.text.contentassist.ContentAssistEvent)
	 */
	public void assistSessionStarted(ContentAssistEvent event) {
		// clear the cache
		computedProposals = null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionListenerExtension#assistSessionRestarted(org.eclipse.jface.text.contentassist.ContentAssistEvent)
	 */
	public void assistSessionRestarted(ContentAssistEvent event) {
		// clear the cache
		computedProposals = null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionListener#assistSessionEnded(org.eclipse.jface.text.contentassist.ContentAssistEvent)
	 */
	public void assistSessionEnded(ContentAssistEvent event) {
	}

	public void selectionChanged(ICompletionProposal proposal,
			boolean smartToggle) {
	}

	/**
	 * Computes the complete list of completion proposals for the given offset.
	 * 
	 * @param viewer
	 *            the text viewer
	 * @param offset
	 *            the invocation offset of the completion
	 * @return an array of computed completion proposals
	 * @throws BadLocationException
	 */
	protected abstract ICompletionProposal[] doComputeCompletionProposals(
			ITextViewer viewer, int offset) throws BadLocationException;

	/**
	 * Returns the prefix of the active token at the given offset.
	 * 
	 * @param viewer
	 *            the text viewer
	 * @param offset
	 *            the viewer's cursor position or selection
	 * @return the prefix of the viewer's active token
	 * @throws BadLocationException 
	 */
	protected abstract String getPrefixForOffset(ITextViewer viewer, int offset) throws BadLocationException;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals
	 * (org.eclipse.jface.text.ITextViewer, int)
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer,
			int offset) {
		try {
			// The first call in a session computes the full list and returns it unfiltered.
			if (computedProposals == null) {
				computedProposals = doComputeCompletionProposals(viewer, offset);
			} else {
				String newPrefix = getPrefixForOffset(viewer, offset);
				// A prefix of equal or greater length narrows the cached list by case-sensitive
				// startsWith on display strings. For example, a cache from "pu" typed on to "pub"
				// keeps only entries starting with "pub". The cache itself stays the full list.
				if (newPrefix.length() >= currentPrefix.length()) {
					currentPrefix = newPrefix;

					List<ICompletionProposal> filtered = new ArrayList<ICompletionProposal>(
							computedProposals.length);
					for (ICompletionProposal proposal : computedProposals) {
						if (proposal.getDisplayString().startsWith(
								currentPrefix)) {
							filtered.add(proposal);
						}
					}
					return filtered
							.toArray(new ICompletionProposal[filtered.size()]);
				} else {
					// A shorter prefix, e.g. after backspace, recomputes the list for the new
					// offset. That list is returned unfiltered and currentPrefix is left as it
					// was.
					computedProposals = doComputeCompletionProposals(viewer,
							offset);
				}
			}
			return computedProposals;

		} catch (BadLocationException e) {
			// A bad offset is logged and yields null, which means no proposals.
			FDTCorePlugin.log(e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
	 */
	public String getErrorMessage() {
		return null;
	}

}
