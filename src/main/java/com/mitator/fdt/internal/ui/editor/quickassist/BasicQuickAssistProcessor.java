/*
 * Quick fix for duplicate modifiers: it accepts only problem annotations carrying that exact
 * problem ID. When the node under the caret is a modifier name, it proposes removing that token.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

public class BasicQuickAssistProcessor extends AbstractFDTQuickAssistProcessor
{

    @Override
    protected boolean canFixProblemAnnotation(IProblemAnnotation annotation)
    {
        IProblem problem = annotation.getProblem();
        // Matching is by exact ID string; every other problem is declined.
        if (problem.getID().equals("com.mitator.fdt.extendedSyntax.duplicateModifier"))
        {
            return true;
        }

        return false;
    }

    @Override
    public List<ICompletionProposal> computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext)
    {
        // The unit and AST are used without null checks. A node other than a modifier name yields
        // an empty list rather than null.
        ICompilationUnit cu = getCompilationUnit(invocationContext);
        CommonNode nodeAt = cu.getAST().getNodeAt(invocationContext.getOffset());
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
        if (nodeAt instanceof IModifierName)
        {
            proposals.add(createRemoveTokenProposal(nodeAt, cu));
        }
        return proposals;
    }

}
