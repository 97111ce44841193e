/*
 * Offers the split-local-variable-declaration refactoring in quick assist by giving the base
 * processor its label, icon and a new refactoring.
 */
package com.mitator.fdt.ui.refactoring.quickassist;

import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoringQuickAssistProcessor;
import com.mitator.fdt.ui.refactoring.SplitLocalVariableDeclarationRefactoring;

public class SplitLocalVariableDeclarationQuickAssistProcessor extends
        AbstractFdtRefactoringQuickAssistProcessor {

    protected String getDisplayString() {
        return "Split local variable declaration"; 
    }

    protected AbstractFdtRefactoring getRefactoring() {
        // Each call builds a separate refactoring around this processor, so no state is shared
        // between proposals.
        return new SplitLocalVariableDeclarationRefactoring(this);
    }

    protected String getImagePath() {
        return "icons/obj16/localvariable_obj.gif"; //$NON-NLS-1$
    }

}
