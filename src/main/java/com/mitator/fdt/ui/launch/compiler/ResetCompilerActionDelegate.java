/*
 * Workbench window action that asks the user for confirmation and only then calls
 * CompilerRunnableMananger.resetCompiler. The dialog warns that this forces a full build for every
 * launch configuration. The lifecycle and selection callbacks do nothing.
 */
package com.mitator.fdt.ui.launch.compiler;

import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ResetCompilerActionDelegate implements
		IWorkbenchWindowActionDelegate {

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void run(IAction action) {
		// openConfirm is true only when the user presses OK; cancelling or closing the dialog
		// leaves the compilers untouched.
		if (MessageDialog
				.openConfirm(
						Display.getDefault().getActiveShell(),
						"Reset all Compilers",
						"Do you really want to reset all compilers? This will force a full build for every launch configuration.")) {
			CompilerRunnableMananger.resetCompiler();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
