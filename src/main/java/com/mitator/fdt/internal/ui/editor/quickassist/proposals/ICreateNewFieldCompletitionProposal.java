/*
 * Marker interface adding no members to IFDTCompletionProposal.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.ui.editor.quickassist.proposals.IFDTCompletionProposal;

public interface ICreateNewFieldCompletitionProposal extends IFDTCompletionProposal {

}
