/*
 * Offers to rename the first declared type to the unit's file name, qualified with the unit's
 * package. canFixProblemAnnotation accepts a single problem ID. computeQuickAssistProposals
 * returns a replace-text proposal only when the caret is on that type's name.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeName;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.ReplaceStringCompletionProposal;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

public class UnvalidTypeNameQuickAssistProcessor extends
        AbstractFDTQuickAssistProcessor {

    protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
        IProblem problem = annotation.getProblem();
        if (problem.getID().equals("com.mitator.fdt.extendedSyntax.unvalidTypeName")) {
            return true;
        }
        return false;
    }

    public List<ICompletionProposal> computeQuickAssistProposals(
            IQuickAssistInvocationContext invocationContext) {
        ICompilationUnit cu = getCompilationUnit(invocationContext);
        IRoot root = (IRoot) cu.getAST();
        CommonNode nodeAt = root.getNodeAt(invocationContext.getOffset());
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
        // Only the first type declaration is checked, so the unit must declare at least one type.
        ITypeDeclaration typeDecl = root.getTypeDeclarations().get(0);
        ITypeName typeName = typeDecl.getTypeName();
        // This is an identity check: the node at the caret must be that exact type-name node.
        if (nodeAt == typeName) {
            String newTypeName = cu.getFile().getName();
            
            // Drops the last three characters of the file name; "Main.as" (7 characters) becomes
            // substring(0, 4), which is "Main".
            newTypeName = newTypeName.substring(0, newTypeName.length() - 3);
            // An empty package leaves the bare name, while package "a.b" turns "Main" into
            // "a.b.Main".
            newTypeName = (cu.getPackageName().length() == 0 ? "" : cu.getPackageName() + ".") + newTypeName;
            proposals.add(new ReplaceStringCompletionProposal(
                    cu.getFile(), newTypeName, nodeAt.getOffset(),
                    nodeAt.getLength(), getEditor(invocationContext)));
        }
        
        return proposals;
    }

}
