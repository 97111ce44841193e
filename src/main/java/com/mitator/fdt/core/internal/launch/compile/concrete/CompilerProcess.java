/*
 * Runs a launch configuration's compile chain as an Eclipse debug process, reporting to a compiler
 * console. The constructor takes the console, Ant runner and launch from a parent process if there
 * is one, otherwise from adapters. init builds the Job, and start or startAndWait schedule it, so
 * init has to run first. The job checks the project and SDK, then runs each configuration in the
 * chain in order: the own configuration on a separate thread, nested FDT launches as child
 * processes, and other launches waited on through a latch. A root process also fires session
 * events and runs a finish task.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.launch.ExtraCompilerLauncherAttributes;
import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;
import com.mitator.fdt.core.launch.compile.IAntRunner;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerConsoleLink;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.compile.ICompilerListener;
import com.mitator.fdt.core.launch.compile.ICompilerPostProcessor;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;
import com.mitator.fdt.core.launch.compile.ICompilerRunnable;
import com.mitator.fdt.core.util.MobileUtil;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.ITerminate;
import org.eclipse.debug.core.model.RuntimeProcess;

public class CompilerProcess extends PlatformObject implements ICompilerProcess, IDebugEventSetListener {

	/**
	 * Process attributes returned by getAttribute; the constructor stores the process type
	 * "fdt.compilingProcess" here.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private ILaunch launch;

	private String label;

	/**
	 * Set by terminate and at the end of the job; runAllChildren checks it before each
	 * configuration, so setting it stops the chain at the next entry.
	 */
	private boolean terminated;

	private IStreamsProxy streamsProxy;

	private IAntRunner antRunner;

	private ICompilerConsole console;

	private LinkedList<ICompilerConsoleLink> links = new LinkedList<ICompilerConsoleLink>();

	private Job job;

	private CompilerProcess parent;

	/**
	 * Whatever runs under this process right now: a child CompilerProcess, an external sub-launch
	 * or an Ant process. terminate forwards to it, and handleDebugEvents polls it.
	 */
	private ITerminate currentChild;

	/**
	 * Stays false until setSuccess is called; getExitValue turns it into 0 or 1.
	 */
	private boolean succeeded;

	/**
	 * Latch that the external launch wait loops poll; released by terminate or by a TERMINATE
	 * debug event once the child has ended.
	 */
	private CountDownLatch externalSubLaunchCdl;

	private final ILaunchConfiguration configuration;

	private final String mode;

	protected ICompilerFinishRunnable finishRunnable;

	protected ICompilerRunnable compilerRunnable;

	private final LaunchConfigurationDataProvider dataProvider;

	private final ICompilerListener[] listener;

	private Set<LaunchMode> modes;

	/**
	 * Fresh object for each post-processing run, so terminate can tell post processors which run
	 * to stop; null when none is running.
	 */
	protected Object currentPostProcessId;

	public CompilerProcess(ILaunch launch, ILaunchConfiguration configuration,
			String mode, CompilerProcess parent, String label,
			final LaunchConfigurationDataProvider dataProvider)
			throws CoreException {
		super();
		this.launch = launch;
		this.configuration = configuration;
		this.mode = mode;
		// The mode set handed to runnables, post processors and the finish task; a profile launch
		// yields {PROFILE, DEBUG}.
		modes = EnumSet.noneOf(LaunchMode.class);
		modes.add(LaunchMode.get(mode));
		if (modes.contains(LaunchMode.PROFILE)) {
			modes.add(LaunchMode.DEBUG);
		}
		this.label = label;
		this.dataProvider = dataProvider;
		listener = LaunchCorePlugin.getDefault().getCompilerListener();

		map.put(RuntimeProcess.ATTR_PROCESS_TYPE, "fdt.compilingProcess");

		// A child shares the parent's launch, Ant runner and console, so all output lands in one
		// console. It has no streams proxy and fires no create event; setCurrentChild adds it to
		// the launch.
		if (parent != null) {
			// we are started by another fdt config
			this.parent = parent;
			this.launch = parent.launch;
			this.antRunner = parent.antRunner;
			this.console = parent.console;
			this.streamsProxy = null;
			parent.setCurrentChild(this);
		} else {
			antRunner = getAdapter(IAntRunner.class);
			// Root only: the DIRECT_CONSOLE_OUTPUT attribute selects DirectCompilerConsole,
			// otherwise the console comes from an adapter.
			if (configuration.getAttribute(
					"DIRECT_CONSOLE_OUTPUT", false)) {
				console = new DirectCompilerConsole();
			} else {
				console = getAdapter(ICompilerConsole.class);
			}
			streamsProxy = console.getStreamsProxy();
			launch.addProcess(this);
			fireCreateEvent();
		}
	}

	private boolean isChildProcess() {
		if (parent != null) {
			return true;
		}
		return false;
	}

	public ICompilerConsole getConsole() {
		return console;
	}

	public String getAttribute(String key) {
		return map.get(key);
	}

	public int getExitValue() throws DebugException {
		return (succeeded) ? 0 : 1;
	}

	public String getLabel() {
		return label;
	}

	public ILaunch getLaunch() {
		return launch;
	}

	public IStreamsProxy getStreamsProxy() {
		return streamsProxy;
	}

	public void setAttribute(String key, String value) {
		map.put(key, value);
	}

	public boolean canTerminate() {
		return !terminated;
	}

	public boolean isTerminated() {
		return terminated;
	}

	/**
	 * Order matters: the child is stopped first, then the latch is released so a wait loop in
	 * launchExternal* ends, then the flag stops runAllChildren before its next entry, and finally
	 * any running compile, finish task and post processors are told to stop.
	 */
	public synchronized void terminate() throws DebugException {
		if (currentChild != null) {
			currentChild.terminate();
		}
		if (externalSubLaunchCdl != null) {
			externalSubLaunchCdl.countDown();
			externalSubLaunchCdl = null;
		}
		terminated = true;
		synchronized (this) {
			if (compilerRunnable != null) {
				compilerRunnable.terminate();
			}
			if (finishRunnable != null) {
				finishRunnable.terminate();
			}
		}
		// Copied to a local because the compile thread sets the field back to null when post
		// processing ends.
		Object processId = currentPostProcessId;
		if (processId != null) {
			for (ICompilerPostProcessor cpp : LaunchCoreExtensionPoints.INSTANCE
					.getCompilerPostProcessors()) {
				cpp.terminate(processId);
			}
		}

	}

	public void init() {
		job = new Job("Compile") {

			protected IStatus run(IProgressMonitor monitor) {
				// A missing project or SDK prints the reason, marks the process terminated and
				// fires the terminate event, but still returns an OK status carrying the message.
				if (dataProvider.project == null) {
					console.message("Starting Launcher "
							+ configuration.getName() + ".\n\n");
					String message = "Unknown Project: "
							+ dataProvider.projectName;
					console.message(message + "\n\n");
					terminated = true;
					fireTerminateEvent();
					return new Status(IStatus.OK,
							FDTCorePlugin.getPluginID(), message);
				}
				if (dataProvider.flexSdkLocation == null) {
					console.message("Starting Launcher "
							+ configuration.getName() + ".\n\n");
					String message = "Unknown SDK: " + dataProvider.flexSdkName;
					console.message(message + "\n\n");
					terminated = true;
					fireTerminateEvent();
					return new Status(IStatus.OK,
							FDTCorePlugin.getPluginID(), message);
				}
				// Registered so TERMINATE events from external sub-launches reach
				// handleDebugEvents; removed again at the end of the job.
				DebugPlugin.getDefault().addDebugEventListener(CompilerProcess.this);
				Set<String> missing = new HashSet<String>();
				// Ordered configurations to run, which can include this configuration itself
				// (runAllChildren matches it by identity); names that could not be resolved are
				// collected in missing.
				List<ILaunchConfiguration> children = LaunchCoreUtil.getConfigurations(configuration, configuration, missing);
				List<ILaunchConfiguration> checkForLoops = LaunchCoreUtil.checkForLoops(
						configuration, null);
				// On a loop nothing in the chain runs, but the session-finish handling below still
				// happens for a root process.
				if (!checkForLoops.isEmpty()) {
					terminated = true;
					console.errorMessage(LaunchCoreUtil.getLoopDetectedMessage(checkForLoops));
				}
				for (String lcfgName : missing) {
					console.errorMessage("Launcher " + lcfgName + " not found.\n");
				}
				
				// One unit per chain entry plus one for the finish task; a chain of 3 gives 4
				// units.
				SubMonitor subMonitor = SubMonitor.convert(monitor, children.size() + 1);
				try {
					if (!terminated) {
						// Only a root process fires session start and finish and runs the finish
						// task; a child process only runs its own chain.
						if (!isChildProcess()) {
							fireStartCompilingSession();
						}
						if (!dataProvider.onlyLaunchSwf) {
							if (children.size() > 1) {
								console.message("Starting Launcher Chain of " 
										+ configuration.getName() + ".\n\n");
							} else {
								console.message("Starting Launcher " 
									+ configuration.getName() + ".\n\n");
							}
						}
						runAllChildren(children, subMonitor);
						if (children.size() > 1) {
							console.message("Finished Launcher Chain of " 
									+ configuration.getName() + ".\n\n");
						}
					}
					if (!isChildProcess()) {
						// With onlyLaunchSwf the start messages are skipped and the process counts
						// as successful.
						if (dataProvider.onlyLaunchSwf) {
							setSuccess(true);
						}
						fireCompilingSessionFinished();
						if (!terminated) {
							finishRunnable = dataProvider.getFinishTask(
									configuration, modes);
							if (finishRunnable != null) {
								finishRunnable.run(launch, console, subMonitor.newChild(1));
							}
						}
					}
					subMonitor.setWorkRemaining(0);
				} catch (ConfigurationException ce) {
					console.errorMessage(ce.getMessage());
					FDTCorePlugin.log(ce);
				} catch (CoreException ce) {
					FDTCorePlugin.log(ce);
				} catch (InterruptedException ie) {
					FDTCorePlugin.log(ie);
				}
				terminated = true;
				fireTerminateEvent();
				DebugPlugin.getDefault().removeDebugEventListener(CompilerProcess.this);
				monitor.done();
				return new Status(IStatus.OK, FDTCorePlugin.getPluginID(), "");
			}
		};

	}

	/**
	 * Blocks the job until the compile and its post processors finish: the runnable is published
	 * under the lock so terminate can reach it, then runs on its own thread with the runnable's
	 * context class loader, which is joined. finished gets true only if run returned without an
	 * exception.
	 */
	private void runMainConfiguration(final SubMonitor subMonitor) throws CoreException,
			InterruptedException {
		synchronized (this) {
			
			compilerRunnable = CompilerRunnableMananger.getRunnable(configuration, dataProvider);
		}
		Thread th = new Thread(getLabel() + " Runnable") {
			public void run() {
				boolean success = false;
				try {
					fireStartBuild(dataProvider.outputFile);
					compilerRunnable
							.setProcess(CompilerProcess.this);
					compilerRunnable
							.setConsole(getConsole());
					compilerRunnable.run(subMonitor.newChild(1), modes);
					success = true;
				} catch (ConfigurationException ce) {
					console.errorMessage(ce.getMessage());
				} catch (CoreException ce) {
					FDTCorePlugin.log(ce);
				} catch (Exception e) {
					FDTCorePlugin.log(e);
				}
				compilerRunnable.finished(success);
				synchronized (CompilerProcess.this) {
					compilerRunnable = null;
				}
				// A new object per run serves as a unique id for this round of post processing.
				currentPostProcessId = new Object();
				callPostProcessors(currentPostProcessId, configuration,
						dataProvider, modes);
				currentPostProcessId = null;
			}
		};

		th.setContextClassLoader(compilerRunnable.getContextClassLoader());
		th.start();
		th.join();
	}

	/**
	 * Called from a child's constructor; also adds the child to the shared launch.
	 */
	public void setCurrentChild(CompilerProcess currentChild) {
		this.currentChild = currentChild;
		launch.addProcess(currentChild);
	}

	private void runAllChildren(List<ILaunchConfiguration> list, SubMonitor monitor)
			throws CoreException, InterruptedException {
		IProcess[] processes;
		// Each entry is dispatched as the main configuration, an FDT launch, an Ant launch or any
		// other launch; without a CommonRoot adapter only the MobileUtil error is printed. Any
		// returned process with a non-zero exit terminates this process, marks it failed and skips
		// the rest: in a chain [A, main, B], a failing A means main and B never run.
		for (ILaunchConfiguration cfg : list) {
			if (terminated) {
				break;
			}
			processes = new IProcess[0];
			if (cfg == configuration) {
				runMainConfiguration(monitor.newChild(1));
				// The check then reads this process's own exit value, so later entries run only if
				// setSuccess(true) was called during the compile.
				processes = new IProcess[] { this };
			} else if (getAdapter(CommonRoot.class) != null) {
				boolean fdtLaunchConfiguration = LaunchCoreUtil.isFdtLaunchConfiguration(cfg);
				if (fdtLaunchConfiguration) {
					processes = launchFdtConfiguration(monitor, cfg);
				} else if (cfg.getType().getIdentifier().equals(
						"org.eclipse.ant.AntLaunchConfigurationType")) {
					console.message("Launching: " + cfg.getName() + "\n");
					// Ant launches return an empty array, so their exit value never stops the
					// chain.
					processes = launchExternalAntConfiguration(monitor, cfg, processes);
					console.message("Finished: " + cfg.getName() + "\n\n");
				} else {
					console.message("Launching: " + cfg.getName() + "\n");
					processes = launchExternalConfiguration(monitor, cfg, processes);
					console.message("Finished: " + cfg.getName() + "\n\n");
				}
			} else {
				console.message(MobileUtil.ERRORMESSAGE + "\n");
			}
			for (IProcess p : processes) {
				if (p.getExitValue() != 0) {
					this.terminate();
					this.setSuccess(false);
					return;
				}
			}
		}
	}

	private IProcess[] launchExternalConfiguration(SubMonitor monitor,
			ILaunchConfiguration cfg, IProcess[] processes)
			throws InterruptedException {
		// The latch is published before launching so terminate can release it. The loop waits in
		// 100 ms slices until the latch is released or the sub-launch reports terminated. On a
		// CoreException the passed-in array is returned unchanged.
		CountDownLatch cdl = new CountDownLatch(1);
		externalSubLaunchCdl = cdl;
		try {
			ILaunch subLaunch = cfg.launch(mode, monitor);
			synchronized (CompilerProcess.this) {
				currentChild = subLaunch;
				processes = subLaunch.getProcesses();
			}
			do {
				cdl.await(100, TimeUnit.MILLISECONDS);
			} while (cdl.getCount() > 0 && !currentChild.isTerminated());
		} catch (CoreException ce) {
			FDTCorePlugin.log(ce);
			cdl.countDown();
		}
		synchronized (CompilerProcess.this) {
			externalSubLaunchCdl = null;
			currentChild = null;
		}
		return processes;
	}

	private IProcess[] launchExternalAntConfiguration(SubMonitor monitor, ILaunchConfiguration cfg,
			IProcess[] processes) throws InterruptedException {
		// Same waiting scheme as launchExternalConfiguration, with the process started through the
		// Ant runner.
		CountDownLatch cdl = new CountDownLatch(1);
		externalSubLaunchCdl = cdl;
		try {
			synchronized (this) {
				IProcess result = antRunner.runAnt(cfg, mode);
				currentChild = result;
				processes = new IProcess[0];
			}
			do {
				cdl.await(100, TimeUnit.MILLISECONDS);
			} while (cdl.getCount() > 0 && !currentChild.isTerminated());
		} catch (CoreException ce) {
			FDTCorePlugin.log(ce);
			cdl.countDown();
		}
		synchronized (this) {
			externalSubLaunchCdl = null;
			currentChild = null;
		}
		return processes;
	}
	
	private IProcess[] launchFdtConfiguration(SubMonitor monitor, ILaunchConfiguration cfg) throws CoreException {
		IProcess[] processes;
		// Setting the parent on the adapter makes the launch build a CompilerProcess whose
		// constructor calls setCurrentChild on this. The cast depends on that, and startAndWait
		// then runs the child's job to completion on this thread.
		ExtraCompilerLauncherAttributes adapter = cfg.getAdapter(ExtraCompilerLauncherAttributes.class);
		adapter.setParent(this);
		cfg.launch(mode, monitor.newChild(1), false, false);
		CompilerProcess childProcess = (CompilerProcess) currentChild;
		childProcess.startAndWait();
		synchronized (this) {
			currentChild = null;
		}
		processes = new IProcess[]{childProcess};
		return processes;
	}

	/**
	 * The event source is not checked: any TERMINATE event triggers a look at the current child,
	 * and the latch is released only once that child reports terminated.
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent event : events) {
			if (event.getKind() == DebugEvent.TERMINATE) {
				synchronized (CompilerProcess.this) {
					if (currentChild != null) {
						if (currentChild.isTerminated()) {
							if (externalSubLaunchCdl != null) {
								externalSubLaunchCdl.countDown();
							}
						}
					}
				}
			}
		}
	}
	
	public void setSuccess(boolean value) {
		this.succeeded = value;
	}

	/**
	 * Schedules the job and waits for it; if the wait is interrupted, the interruption is logged
	 * and the current success value is returned.
	 */
	public boolean startAndWait() {
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException ie) {
			FDTCorePlugin.log(ie);
		}
		return succeeded;
	}

	public void start() {
		job.schedule();
	}

	/**
	 * Events are dropped when DebugPlugin.getDefault() returns null.
	 */
	protected void fireEvent(DebugEvent event) {
		DebugPlugin manager = DebugPlugin.getDefault();
		if (manager != null) {
			manager.fireDebugEventSet(new DebugEvent[] { event });
		}
	}

	protected void fireChangeEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CHANGE));
	}

	protected void fireCreateEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CREATE));
	}

	private void fireTerminateEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));
	}

	public void runAnt(File antFile, File workingDir, IProgressMonitor monitor) throws CoreException {
		antRunner.runAnt(antFile, workingDir, monitor);
	}

	/**
	 * Links are appended in order; getLinkList returns this same list rather than a copy.
	 */
	public void pushLink(ICompilerConsoleLink link) {
		links.add(link);
	}

	public ICompilerProcess getParent() {
		return parent;
	}

	public LinkedList<ICompilerConsoleLink> getLinkList() {
		return links;
	}
	
	public void fireCompilingSessionFinished() {
		for (ICompilerListener cl : listener) {
			cl.sessionFinish();
		}
	}

	public void fireStartCompilingSession() {
		for (ICompilerListener cl : listener) {
			cl.startSession();
		}
	}

	public void fireStartBuild(File outputFile) {
		for (ICompilerListener cl : listener) {
			cl.startBuild(outputFile);
		}
	}

	/**
	 * Each post processor's exception is logged on its own, so one failure does not stop the rest.
	 */
	private void callPostProcessors(Object id, ILaunchConfiguration launchConfiguration,
			LaunchConfigurationDataProvider launchConfigurationDataProvider,
			Set<LaunchMode> modes) {
		for (ICompilerPostProcessor cpp : LaunchCoreExtensionPoints.INSTANCE
				.getCompilerPostProcessors()) {
			try {
				cpp.postProcess(id, launchConfiguration,
						launchConfigurationDataProvider, modes, console);
			} catch (Exception e) {
				FDTCorePlugin.log(e);
			}
		}
	}

}
