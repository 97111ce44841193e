/*
 * Turns a launched IProcess into an IProcessConsoleConnector that writes into that process's
 * console. It waits for the jobs that create the console, looks the console up, and wraps the
 * console's standard output stream.
 */
package com.mitator.fdt.internal.ui.launch;

import com.mitator.fdt.core.launch.IProcessConsoleConnector;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.console.IConsole;

public class ProcessConsoleConnectorAdapterFactory implements IAdapterFactory {

	public Object getAdapter(final Object adaptableObject, final Class adapterType) {
		if (adaptableObject instanceof IProcess && adapterType == IProcessConsoleConnector.class) {
			IProcess process = (IProcess) adaptableObject;
			// The debug UI creates the process console in a job of the process's family.
			try {
				// Blocks the caller until every job in the process's family has finished, so that
				// getConsole below can find the console. An interrupt is only logged, and the
				// lookup still runs.
				Job.getJobManager().join(process, null);
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
			}
			IConsole console = (IConsole) DebugUITools.getConsole(process);
			return new ProcessConsoleConnector(console.getStream(IDebugUIConstants.ID_STANDARD_OUTPUT_STREAM));
		} else {
			// Null tells the adapter framework that this factory has no adapter for the given
			// object or type.
			return null;
		}
	}

	public Class[] getAdapterList() {
		return new Class[] { IProcessConsoleConnector.class };
	}

}
