/*
 * Runs Ant builds on behalf of a compiler process, either from a launch configuration or from a
 * build file through AntHelper. When a process with a console is present, the Ant process is added
 * to that process's launch. The file-based variant also writes a header and trailer to the
 * console, polls until Ant ends and then removes the Ant process from the launch. Without a
 * process there are no console messages and no launch attachment.
 */
package com.mitator.fdt.ui.launch.compiler;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.compile.IAntRunner;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;
import com.mitator.fdt.internal.ui.launch.ant.AntHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

public class AntRunnerAdapter implements IAntRunner {

	/**
	 * May be null; every use is guarded, and null turns off console messages and launch
	 * attachment.
	 */
	private final ICompilerProcess process;

	public AntRunnerAdapter(ICompilerProcess process) {
		super();
		this.process = process;
	}

	public void runAnt(File antFile, File workingDir, IProgressMonitor monitor)
			throws CoreException {
		// The given monitor is passed on. The build runs with no user properties, outside the
		// current VM, and unregistered.
		runAnt(antFile, workingDir, monitor, new HashMap(), false, false);
	}

	public IProcess runAnt(ILaunchConfiguration configuration, String mode)
			throws CoreException {
		ICompilerConsole console = process == null ? null : process
				.getConsole();
		// The configuration is launched without building first and without registering the launch.
		ILaunch launch = configuration.launch(mode, new NullProgressMonitor(),
				false, false);
		// Requires the launch to have produced at least one process; the first one is taken as the
		// Ant process.
		IProcess ant = launch.getProcesses()[0];
		// Unlike the file-based variant, this returns at once without waiting for Ant or detaching
		// it from the launch.
		addProcess(console, ant);
		return ant;
	}

	public void runAnt(File antFile, File workingDir, IProgressMonitor monitor,
			Map<?, ?> userProperties, boolean sameVM, boolean register)
			throws CoreException {
		ICompilerConsole console = process == null ? null : process
				.getConsole();
		if (console != null) {
			console.message("Running: " + antFile.getAbsolutePath() + "\n");
		}
		AntHelper antHelper = new AntHelper(antFile, workingDir);
		antHelper.setUserProperties(userProperties);
		antHelper.setSameVM(sameVM);
		antHelper.setRegister(register);
		IProcess ant = antHelper.executeProcess(monitor);
		addProcess(console, ant);
		// Waiting first makes the build finish before the process is removed from the launch and
		// the trailing newline is written.
		waitFor(ant);
		if (process != null) {
			process.getLaunch().removeProcess(ant);
		}
		if (console != null) {
			console.message("\n");
		}
	}

	private void addProcess(ICompilerConsole console, IProcess ant) {
		// Both console and process are required, so a process whose console is null is not
		// attached.
		if (console != null && process != null) {
			process.getLaunch().addProcess(ant);
		}
	}

	private void waitFor(IProcess ant) {
		try {
			// Polls every 50 ms; an interrupt is logged and ends the wait early, after which the
			// caller carries on.
			for (; !ant.isTerminated(); Thread.sleep(50L))
				;
		} catch (InterruptedException e) {
			FDTCorePlugin.log(e);
		}
	}

	/**
	 * Forwards the process's streams to the console, inserting prefix after every newline. Debug,
	 * verbose and output streams go to message, and error and warning streams go to errorMessage.
	 * Example: "a\nb" with prefix "> " becomes "a\n> b".
	 */
	private void connectProcess(final ICompilerConsole console,
			final String prefix, IProcess p) {
		IStreamsProxy pp = p.getStreamsProxy();
		if (pp != null) {
			for (IStreamMonitor sm : getStreamMonitors(pp,
					"getDebugStreamMonitor", "getVerboseStreamMonitor",
					"getOutputStreamMonitor")) {
				sm.addListener(new IStreamListener() {

					public void streamAppended(String text,
							IStreamMonitor monitor) {
						console.message(text.replace("\n", "\n" + prefix));
					}
				});
			}
			for (IStreamMonitor sm : getStreamMonitors(pp,
					"getErrorStreamMonitor", "getWarningStreamMonitor")) {
				sm.addListener(new IStreamListener() {

					public void streamAppended(String text,
							IStreamMonitor monitor) {
						console.errorMessage(text.replace("\n", "\n" + prefix));
					}
				});
			}
		}
	}

	// looks up the stream monitor getters by name on the proxy's runtime class
	private IStreamMonitor[] getStreamMonitors(IStreamsProxy streamsProxy,
			String... names) {
		// The result array runs parallel to names; a getter that is absent or fails leaves null at
		// its index after printing the stack trace.
		IStreamMonitor[] osms = new IStreamMonitor[names.length];
		int index = 0;
		for (String name : names) {
			try {
				Method method = streamsProxy.getClass().getMethod(name);
				osms[index] = (IStreamMonitor) method.invoke(streamsProxy);
			} catch (Exception e) {
				e.printStackTrace();
			}
			index++;
		}
		return osms;

	}
}
