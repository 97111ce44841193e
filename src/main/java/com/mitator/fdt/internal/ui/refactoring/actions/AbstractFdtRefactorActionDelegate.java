/*
 * Base for editor action delegates that drive a refactoring, held in a field that each subclass
 * constructor sets. run either only prepares the refactoring or fully runs it, and the warning
 * type and exit position are read straight from it.
 */
package com.mitator.fdt.internal.ui.refactoring.actions;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.refactoring.IRenameProcessorFactory;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;
import com.mitator.fdt.ui.refactoring.IFdtRefactoringBase;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public abstract class AbstractFdtRefactorActionDelegate extends AbstractFDTActionDelegate implements IFdtRefactoringBase {

	protected AbstractFdtRefactoring refactoring;
	
	public void selectionChanged(IAction action, ISelection selection) {
	
	}

	
	public void run(IAction action) {
		IProject project = getProject();
		// Preparation alone happens when the project's IScope adapter does not equal the
		// refactoring; otherwise the refactoring runs.
		boolean needsPreparationOnly = !project.getAdapter(IScope.class).equals(refactoring);
		if (needsPreparationOnly) {
			refactoring.prepare();
		} else {
			refactoring.run();
		}
	}
	
	
	public IRenameProcessorFactory.WarningMessageType getWarningType() {
		return refactoring.getWarningType();
	}


	public int getExitPosition() {
		return refactoring.getExitPosition();
	}

}
