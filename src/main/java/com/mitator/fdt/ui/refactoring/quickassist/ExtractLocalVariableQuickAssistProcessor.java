/*
 * Offers the extract-to-local-variable refactoring in quick assist by giving the base processor
 * its label, icon and a new refactoring.
 */
package com.mitator.fdt.ui.refactoring.quickassist;

import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoringQuickAssistProcessor;
import com.mitator.fdt.ui.refactoring.ExtractLocalVariableRefactoring;

public class ExtractLocalVariableQuickAssistProcessor extends
        AbstractFdtRefactoringQuickAssistProcessor {

    protected String getDisplayString() {
        return "Extract to local variable"; 
    }

    protected AbstractFdtRefactoring getRefactoring() {
        // A fresh refactoring per call, built around this processor.
        return new ExtractLocalVariableRefactoring(this);
    }

    protected String getImagePath() {
        // This is the same icon path that the extract-constant and split-declaration processors
        // use.
        return "icons/obj16/localvariable_obj.gif"; //$NON-NLS-1$
    }
}
