/*
 * Action delegate that creates a SplitLocalVariableDeclarationRefactoring around itself, so the
 * inherited run prepares or performs that split.
 */
package com.mitator.fdt.internal.ui.refactoring.actions;

import com.mitator.fdt.ui.refactoring.SplitLocalVariableDeclarationRefactoring;

public class SplitLocalVariableDeclarationActionDelegate extends AbstractFdtRefactorActionDelegate {

	public SplitLocalVariableDeclarationActionDelegate() {
		refactoring = new SplitLocalVariableDeclarationRefactoring(this);
	}
}
