/*
 * Opens a modal package-creation wizard on the active workbench window, seeded with the given
 * selection, and returns the package name it produced; it also supplies the label for the button
 * that starts it.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.refactoring.ICreateTargetQuery;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.wizards.NewPackageWizard;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class CreatePackageQuery implements ICreateTargetQuery {

	public Object getCreatedTarget(Object selection) {
		System.out
				.println("Creates a dead lock because the wizard locks the folder ... but who is the locking partner?");
		NewPackageWizard wizard = new NewPackageWizard();
		IWorkbenchWindow window = FDTUIPlugin.getActiveWorkbenchWindow();
		wizard.init(window.getWorkbench(), new StructuredSelection(selection));
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
		// The name is returned whether the dialog was finished or cancelled, because open() blocks
		// until the dialog closes and its result is not checked.
		return wizard.getFullQualifiedString();
	}

	public String getNewButtonLabel() {
		return "Create new package";
	}

}
