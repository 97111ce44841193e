/*
 * Action delegate binding the base class's run logic to an ExtractLocalVariableRefactoring that is
 * given this delegate.
 */
package com.mitator.fdt.internal.ui.refactoring.actions;

import com.mitator.fdt.ui.refactoring.ExtractLocalVariableRefactoring;

public class ExtractLocalVariableActionDelegate extends AbstractFdtRefactorActionDelegate {

	public ExtractLocalVariableActionDelegate() {
		refactoring = new ExtractLocalVariableRefactoring(this);
	}
}
