/*
 * Action delegate binding the base class's run logic to an ExtractMethodRefactoring built around
 * this delegate.
 */
package com.mitator.fdt.internal.ui.refactoring.actions;

import com.mitator.fdt.ui.refactoring.ExtractMethodRefactoring;

public class ExtractMethodActionDelegate extends AbstractFdtRefactorActionDelegate {

	public ExtractMethodActionDelegate() {
		refactoring = new ExtractMethodRefactoring(this);
	}
}
