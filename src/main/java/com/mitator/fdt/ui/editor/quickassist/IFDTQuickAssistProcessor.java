/*
 * Contract for the language-specific processors that FDTQuickAssistProcessor combines: whether an
 * annotation is fixable, whether proposals exist at a context offset, and the list of those
 * proposals.
 */
package com.mitator.fdt.ui.editor.quickassist;

import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;

public interface IFDTQuickAssistProcessor {

    boolean canFix(Annotation annotation);

    boolean canAssist(IQuickAssistInvocationContext invocationContext);

    List<ICompletionProposal> computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext);

}
