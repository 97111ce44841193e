/*
 * Resolves suspended debug frames to source through a single FDBSourceLookupParticipant. It also
 * listens for suspends on each launch it is attached to. When a launch carries the attribute
 * "AntSwitchPerspectiveOnBreakpoint" set to "true", a suspend switches the active workbench window
 * to the Debug perspective.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;
import org.eclipse.debug.ui.contexts.ISuspendTrigger;
import org.eclipse.debug.ui.contexts.ISuspendTriggerListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/** Responsible for mapping frame locations to source files (IFile) */
public class FDBSourceLookupDirector extends AbstractSourceLookupDirector implements ISuspendTriggerListener {

	@Override
	public void initializeParticipants() {
		addParticipants(new ISourceLookupParticipant[] { new FDBSourceLookupParticipant() });
	}

	/**
	 * Registers for suspend events only when the launch adapts to a suspend trigger. launchRemoved
	 * undoes the same registration.
	 */
	@Override
	public void launchAdded(ILaunch launch) {
		super.launchAdded(launch);
		ISuspendTrigger suspendTrigger = launch.getAdapter(ISuspendTrigger.class);
		if (suspendTrigger != null) {
			suspendTrigger.addSuspendTriggerListener(this);
		}

	}

	@Override
	public void launchRemoved(ILaunch launch) {
		super.launchRemoved(launch);
		ISuspendTrigger suspendTrigger = launch.getAdapter(ISuspendTrigger.class);
		if (suspendTrigger != null) {
			suspendTrigger.removeSuspendTriggerListener(this);
		}
	}

	@Override
	public void suspended(ILaunch launch, Object context) {
		// Switch to debug perspective on breakpoint.
		// FIXME restore FDT perspective on "resume"
		String attribute = launch.getAttribute("AntSwitchPerspectiveOnBreakpoint");
		// Only the exact string "true" enables the switch, and a missing attribute leaves the
		// perspective alone.
		if (attribute != null && attribute.equals(Boolean.TRUE.toString())) {

			// syncExec runs the switch on the UI thread and blocks the calling thread until it
			// completes.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					IWorkbench workbench = PlatformUI.getWorkbench();
					IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
					try {
						workbench.showPerspective("org.eclipse.debug.ui.DebugPerspective", window);
					} catch (WorkbenchException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
}
