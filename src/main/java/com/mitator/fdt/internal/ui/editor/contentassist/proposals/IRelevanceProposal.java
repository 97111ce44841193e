package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

/**
 * Lets callers read a proposal's relevance without knowing its concrete type.
 */
public interface IRelevanceProposal {
	/**
	 * Returns the relevance for the proposal.
	 * 
	 * @return the relevance
	 */
	int getRelevance();
}
