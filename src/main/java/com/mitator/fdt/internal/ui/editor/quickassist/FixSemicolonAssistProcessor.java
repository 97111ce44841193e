/*
 * Offers to insert a semicolon where the parser reported one missing. canFixProblemAnnotation
 * records the insertion offset in a field, which computeQuickAssistProposals then reads, so the
 * annotation check must come first. The proposal only inserts when applyAllowed returns true at
 * apply time.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.TokenCompletionProposal;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

public class FixSemicolonAssistProcessor extends AbstractFDTQuickAssistProcessor {
	private int position;
	@Override
	protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
		IProblem problem = annotation.getProblem();
		if (problem.getID().equals("com.mitator.fdt.parser.missingSemicolon")) {
			// The semicolon goes directly after the flagged range, e.g. offset 10 and length 5
			// give position 15.
			position = problem.getOffset() + problem.getLength();
			return true;
		}
		return false;
	}
	@Override
	public List<ICompletionProposal> computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
		IBuildContext buildContext = getEditor(invocationContext).getCompilationUnit().getBuildContext();
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// Inserts ";" at the recorded position without replacing any text.
		proposals.add(new TokenCompletionProposal(";", position, 0, 0, buildContext) {
			@Override
			public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
				if (FixSemicolonAssistProcessor.this.applyAllowed(invocationContext))
				super.apply(viewer, trigger, stateMask, offset);
			}
		});
		return proposals;
	}
	/**
	 * Compares the project's IScope adapter with the compilation unit and allows applying only
	 * when they are equal.
	 */
	protected boolean applyAllowed(IQuickAssistInvocationContext invocationContext) {
		return getCompilationUnit(invocationContext).getProject().getAdapter(IScope.class).equals(
		getCompilationUnit(invocationContext));
	}
}
