/*
 * Offers the extract-to-method refactoring in quick assist by giving the base processor its label,
 * icon and a new refactoring.
 */
package com.mitator.fdt.ui.refactoring.quickassist;

import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoringQuickAssistProcessor;
import com.mitator.fdt.ui.refactoring.ExtractMethodRefactoring;

public class ExtractMethodQuickAssistProcessor extends
        AbstractFdtRefactoringQuickAssistProcessor {

    protected String getDisplayString() {
        return "Extract to method"; 
    }

    protected AbstractFdtRefactoring getRefactoring() {
        // Each call builds a separate ExtractMethodRefactoring around this processor.
        return new ExtractMethodRefactoring(this);
    }

    protected String getImagePath() {
        return "icons/obj16/methpub_obj.gif"; //$NON-NLS-1$
    }

}
