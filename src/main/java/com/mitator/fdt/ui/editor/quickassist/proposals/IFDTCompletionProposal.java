/*
 * Combines the JFace completion proposal interfaces and IRelevanceProposal into one type, adding a
 * way to set the file a proposal writes into.
 */
package com.mitator.fdt.ui.editor.quickassist.proposals;

import com.mitator.fdt.internal.ui.editor.contentassist.proposals.IRelevanceProposal;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;

public interface IFDTCompletionProposal extends
		ICompletionProposal, ICompletionProposalExtension2,
		ICompletionProposalExtension3, ICompletionProposalExtension4,
		ICompletionProposalExtension6, IRelevanceProposal,
		ICompletionProposalExtension {
	/**
	 * AbstractLinkedUICompletionProposal opens an editor on its targetFile when
	 * generateInSameFile() is false, so a file should be set before such a proposal is applied.
	 */
	void setTargetFile(IFile targetFile);
}
