/*
 * Offers the convert-local-variable-to-field refactoring in quick assist by supplying its label,
 * icon and a refactoring instance to the shared base processor.
 */
package com.mitator.fdt.ui.refactoring.quickassist;

import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoringQuickAssistProcessor;
import com.mitator.fdt.ui.refactoring.ConvertLocalVariableToFieldRefactoring;

public class ConvertLocalVariableToFieldQuickAssistProcessor extends AbstractFdtRefactoringQuickAssistProcessor {

    
    
    protected String getDisplayString() {
        return "Convert local variable to field"; 
    }

    protected AbstractFdtRefactoring getRefactoring() {
        // A new refactoring is made on each call, so no state carries over from one proposal to
        // the next.
        return new ConvertLocalVariableToFieldRefactoring(this);
    }

    protected String getImagePath() {
        return "icons/obj16/correction_change.gif"; //$NON-NLS-1$
    }

}
