/*
 * Wraps an AbstractFdtRefactoring as a content-assist proposal, so choosing it in the quick-assist
 * list runs the refactoring instead of inserting text. Both apply overloads check the inherited
 * applyAllowed() gate and then call refactor(). The proposal supplies no selection, extra info,
 * context information, text edit or category, so all of its behaviour lives in the wrapped
 * refactoring.
 */
package com.mitator.fdt.ui.refactoring.proposal;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.TextEdit;

public class FdtRefactoringProposal extends AbstractFDTCompletionProposal
        implements ICompletionProposal {

    /**
     * The refactoring that either apply overload runs; it is set once in the constructor.
     */
    private final AbstractFdtRefactoring refactoring;

    public FdtRefactoringProposal(String displayString,
            AbstractFdtRefactoring refactoring, ICompilationUnit cu,
            Image image, int relevance, Binding binding,
            IFDTEditor editor) {

        // Offset and length are both zero because this proposal builds no text edit of its own.
        super(cu, 0, 0, displayString, image, relevance, binding, editor);
        this.refactoring = refactoring;
        needsBuild = !editor.getAdapter(IScope.class).equals(displayString);
    }



    public void apply(IDocument document) {
        // Runs the refactoring only when the inherited applyAllowed() check passes; otherwise
        // choosing the proposal does nothing.
        if (applyAllowed()) {
            this.refactoring.refactor();
        }
    }

    /**
     * Viewer, trigger, state mask and offset are ignored; this overload behaves exactly like
     * apply(IDocument).
     */
    public void apply(ITextViewer viewer, char trigger, int stateMask,
            int offset) {
        if (applyAllowed()) {
            this.refactoring.refactor();
        }
    }

    /**
     * Returning null tells JFace not to move the selection after the proposal is applied.
     */
    public Point getSelection(IDocument document) {
        return null;
    }



    public String getAdditionalProposalInfo() {
        return null;
    }

    public IContextInformation getContextInformation() {
        return null;
    }

    protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
        return null;
    }

    protected String getCategory() {
        return null;
    }


}
