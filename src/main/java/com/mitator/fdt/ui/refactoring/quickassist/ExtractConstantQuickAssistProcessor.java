/*
 * Offers the extract-to-constant refactoring in quick assist by giving the base processor its
 * label, icon and a new refactoring.
 */
package com.mitator.fdt.ui.refactoring.quickassist;

import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoringQuickAssistProcessor;
import com.mitator.fdt.ui.refactoring.ExtractConstantRefactoring;

public class ExtractConstantQuickAssistProcessor extends
        AbstractFdtRefactoringQuickAssistProcessor {

    protected String getDisplayString() {
        return "Extract to constant"; 
    }

    protected AbstractFdtRefactoring getRefactoring() {
        // This processor is passed in, and each call creates a separate
        // ExtractConstantRefactoring.
        return new ExtractConstantRefactoring(this);
    }

    protected String getImagePath() {
        return "icons/obj16/localvariable_obj.gif"; //$NON-NLS-1$
    }

}
