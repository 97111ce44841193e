package com.mitator.fdt.ui.editor.contentassist;

import com.mitator.fdt.internal.ui.editor.contentassist.proposals.IRelevanceProposal;

import java.util.Comparator;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Orders proposals by falling relevance; proposals of equal relevance are ordered by their display
 * string, ignoring case. A proposal without relevance counts as 0.
 */
public class ProposalRelevanceComparator implements Comparator<ICompletionProposal> {

	public int compare(ICompletionProposal p1, ICompletionProposal p2) {
		int r1 = getRelevance(p1);
		int r2 = getRelevance(p2);
		if (r1 != r2) {
			return r1 > r2 ? -1 : 1;
		}
		String s1 = p1.getDisplayString();
		String s2 = p2.getDisplayString();
		if (s1 == null) {
			return s2 == null ? 0 : 1;
		}
		if (s2 == null) {
			return -1;
		}
		return s1.compareToIgnoreCase(s2);
	}

	private int getRelevance(ICompletionProposal proposal) {
		if (proposal instanceof IRelevanceProposal) {
			return ((IRelevanceProposal) proposal).getRelevance();
		}
		return 0;
	}
}
