/*
 * Scans each line appended to a debug console for a stack trace entry. When FDBStackTraceParser
 * finds one, its link is added over the offset and length it reports. The project given to the
 * parser comes from the launch's debug target when that is an FDB target, and is null otherwise.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.console.IConsole;
import org.eclipse.debug.ui.console.IConsoleLineTracker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class FDBConsoleLineTracker implements IConsoleLineTracker {

	private IConsole fConsole;

	public FDBConsoleLineTracker() {
	}

	public void dispose() {
	}

	public void init(IConsole console) {
		fConsole = console;
	}

	public void lineAppended(IRegion region) {
		IDocument document = fConsole.getDocument();
		IProcess process = fConsole.getProcess();

		// Since process is declared as IProcess, this check only filters out a null process.
		if (process instanceof IProcess) {

			IDebugTarget debugTarget = process.getLaunch().getDebugTarget();
			IProject project= null;
			if (debugTarget instanceof IFDBDebugTarget) {
				project= ((IFDBDebugTarget)debugTarget).getModelHandler().getProjectModel().getProject();
			}
			FDBStackLink stackLink= FDBStackTraceParser.parse(project, document, region);
			if (stackLink != null) {
				fConsole.addLink(stackLink, stackLink.getOffset(), stackLink.getLength());

			}
		}
	}

}
