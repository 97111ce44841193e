/*
 * Action delegate binding the base class's run logic to an ExtractConstantRefactoring created with
 * this delegate.
 */
package com.mitator.fdt.internal.ui.refactoring.actions;

import com.mitator.fdt.ui.refactoring.ExtractConstantRefactoring;

public class ExtractConstantActionDelegate extends AbstractFdtRefactorActionDelegate {

	public ExtractConstantActionDelegate() {
		refactoring = new ExtractConstantRefactoring(this);
	}
}
