/*
 * Action delegate whose run schedules ShowWelcomeScreenUIJob after 100 ms with userInvoke true, so
 * a page opened this way reports a user start reason; the other callbacks do nothing.
 */
package com.mitator.fdt.ui.welcome.action;

import com.mitator.fdt.ui.welcome.ShowWelcomeScreenUIJob;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.UIJob;

public class ShowWelcomeAction implements IWorkbenchWindowActionDelegate {

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		// Passing true here is what separates a menu request from the startup path, which passes
		// false.
		UIJob job = new ShowWelcomeScreenUIJob("Showing FDT Welcome Screen",
				true);
		job.schedule(100);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
