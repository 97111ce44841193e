/*
 * Action delegate that hands itself to a new ConvertLocalVariableToFieldRefactoring, so the base
 * class prepares or runs that refactoring.
 */
package com.mitator.fdt.internal.ui.refactoring.actions;

import com.mitator.fdt.ui.refactoring.ConvertLocalVariableToFieldRefactoring;

public class ConvertLocalVariableToFieldActionDelegate extends AbstractFdtRefactorActionDelegate {

	public ConvertLocalVariableToFieldActionDelegate() {
		refactoring = new ConvertLocalVariableToFieldRefactoring(this);
	}
}
