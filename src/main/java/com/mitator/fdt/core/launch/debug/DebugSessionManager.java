/*
 * Sets up and tears down one debugger session at a time, using static state guarded by a single
 * lock. launchSessionFor creates a control process and loads a debugger for the given technology
 * and location. It then joins the two through a target and two queue-fed pipelines: the debugger's
 * notifications are decoded into one queue that a started dispatcher consumes, and the target's
 * commands are encoded into another queue that a started commander plays onto the debugger. The
 * newest process is held only weakly. playerWillBeStarted is called afterwards to make the
 * launch's control process listen to the player.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.internal.launch.debug.IClearanceProvider;
import com.mitator.fdt.core.internal.launch.debug.ICommand;
import com.mitator.fdt.core.internal.launch.debug.IDebugTargetControlProcess;
import com.mitator.fdt.core.internal.launch.debug.IDebuggerLoaderExtensionPoint;
import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.IStateProvider;
import com.mitator.fdt.core.internal.launch.debug.concrete.CommandEncoderChannel;
import com.mitator.fdt.core.internal.launch.debug.concrete.Commander;
import com.mitator.fdt.core.internal.launch.debug.concrete.ProjectModelHandler;
import com.mitator.fdt.core.internal.launch.debug.concrete.StructureTranslator;
import com.mitator.fdt.core.internal.launch.debug.elements.FDBDebugProcess;
import com.mitator.fdt.core.internal.launch.debug.elements.FDBDebugTarget;
import com.mitator.fdt.core.internal.launch.debug.notifications.BreakpointNotificator;
import com.mitator.fdt.core.internal.launch.debug.notifications.CloseNotification;
import com.mitator.fdt.core.internal.launch.debug.notifications.ConsoleOutputNotificator;
import com.mitator.fdt.core.internal.launch.debug.notifications.NotificationDecoderChannel;
import com.mitator.fdt.core.internal.launch.debug.notifications.NotificationDispatcher;
import com.mitator.fdt.core.internal.launch.debug.notifications.StateNotificator;
import com.mitator.fdt.core.internal.launch.debug.notifications.StructureNotificator;
import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.outermodel.ProjectModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;

public class DebugSessionManager {

	/**
	 * Guards launching and termination so that the process, console and description fields change
	 * together; playerWillBeStarted reads console without taking it.
	 */
	private static Object lock = new Object();
	/**
	 * Weak reference to the last launched control process. It starts empty, so termination before
	 * any launch finds nothing to stop and reports success.
	 */
	private static WeakReference<IDebugTargetControlProcess> currentProcess = new WeakReference<IDebugTargetControlProcess>(null);

	/**
	 * Set by getDebuggerFor and cleared by terminateActiveSession. playerWillBeStarted reads it
	 * without a null check whenever console is set.
	 */
	private static String adapterDescription;
	/**
	 * Console of the last launched process. It may be null when the process offered none, and it
	 * is cleared on termination.
	 */
	private static IDebugConsole console;
	/**
	 * Resolves the debugger in two steps: the extension point picks a loader by technology name,
	 * then that loader picks an adapter loader by location, which yields the debugger. It records
	 * the adapter's description as a side effect. A CoreException from any loader reaches the
	 * caller before anything is wired.
	 */
	private static IDebugger getDebuggerFor(String location, String technologie)
			throws CoreException {
		IDebuggerLoaderExtensionPoint dlep = LaunchCoreExtensionPoints.INSTANCE
				.getDebuggerLoaderExtensionPoint();
		IDebuggerLoader debuggerLoader = dlep.getLoaderFor(technologie);
		IDebuggerAdapterLoader adapterLoader = debuggerLoader
				.getAdapterLoader(location);
		adapterDescription = adapterLoader.getDescription();
		return adapterLoader.getDebugger(location);
	}

	private static IDebugTargetControlProcess createDebugProcess(ILaunch launch) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The process-type attribute marks this process as a debugging process; the map goes to
		// the FDBDebugProcess constructor together with the launch and label.
		map.put(RuntimeProcess.ATTR_PROCESS_TYPE, "fdt.debuggingProcess");
		return new FDBDebugProcess(launch, "Debugging Process", map);
	}
	
	private static void combineAndStartNewSession(IDebugger debugger, ILaunch launch,
			IDebugTargetControlProcess process, IDebugConsole console, ProjectModel projectModel)
	{
		IDebugStatusHandler statusHandler = LaunchCorePlugin.getDebugStatusHandler();
		// One StateNotificator serves, through getAdapter, as both the target's state provider and
		// its clearance provider, and is also registered below as a notification receiver.
		StateNotificator stateNotificator = new StateNotificator(statusHandler);
		
		FDBDebugTarget debugTarget = FDBDebugTarget.launchedBy(launch)
			.controlledBy(process)
			.identifiedBy("com.mitator.fdt.core.launch.debug.model.fdb")
			.stateProvidedBy(stateNotificator.getAdapter(IStateProvider.class))
			.clearanceProvidedBy(stateNotificator.getAdapter(IClearanceProvider.class))
			.projectModelHandledBy(new ProjectModelHandler(projectModel))
			.statesTo(statusHandler);
		
		// The same translator instance is used on the notification side and on the command side.
		StructureTranslator translator = new StructureTranslator(debugTarget);
		
		// Unbounded queue between the decoder channel that fills it and the dispatcher that drains
		// it.
		BlockingQueue<INotification> notificationQueue = new LinkedBlockingQueue<INotification>();
		
		// Routes the debugger's outgoing notifications through the translator into
		// notificationQueue, sends trace output to the console, and binds a CloseNotification to
		// the target.
		NotificationDecoderChannel.from(debugger)
			.via(translator)
			.asynchroneTraceConsole(console)
			.to(notificationQueue)
			.closedBy(new CloseNotification(debugTarget));
		
		// The dispatcher is fed from notificationQueue, has four notificators registered, and is
		// started only after the decoder channel exists.
		NotificationDispatcher
			.feededby(notificationQueue)
			.to(stateNotificator)
			.to(new StructureNotificator())
			.to(new ConsoleOutputNotificator(console))
			.to(new BreakpointNotificator(statusHandler))
			.statesTo(statusHandler)
			.start();
		
		// Commands flow the other way: the target's commands are encoded by the same translator
		// into this queue, and the started Commander drains it onto the debugger.
		BlockingQueue<ICommand> commandQueue = new LinkedBlockingQueue<ICommand>();
		
		CommandEncoderChannel.from(debugTarget)
			.via(translator)
			.to(commandQueue)
			.statesTo(statusHandler);
		
		Commander.feededby(commandQueue)
			.commands(debugger)
			.statesTo(statusHandler)
			.start();		
	}

	/**
	 * A missing console is logged but does not stop the launch. debugTargetReady is called only
	 * after wiring, and the process becomes current only after that. If getDebuggerFor throws,
	 * currentProcess still refers to the previous process.
	 */
	public static void launchSessionFor(ILaunch launch,
			ProjectModel projectModel, String techLocation, String technologie)
			throws CoreException {
		synchronized (lock) {
			IDebugTargetControlProcess process = createDebugProcess(launch);
			console = process.getConsole();
			if (console == null)
				LaunchCorePlugin.log(IDebugStatusHandler.ERROR, "No DebugConsole available");
			IDebugger debugger = getDebuggerFor(techLocation, technologie);
			combineAndStartNewSession(debugger, launch, process, console, projectModel);
			process.debugTargetReady();
			currentProcess = new WeakReference<IDebugTargetControlProcess>(process);
		}
	} 

	/**
	 * Clears console and description whether or not the process could be destroyed, so a later
	 * playerWillBeStarted prints no adapter message.
	 */
	public static void terminateActiveSession() {
		synchronized (lock) {
			terminateActiveSessionifPossible();
			console = null;
			adapterDescription = null;
		}
	}
	
	/**
	 * Returns true when there is nothing to stop (no launch yet, or the process was collected) or
	 * after destroying it. Returns false, and does nothing, when a process exists but its target
	 * is not ready.
	 */
	private static boolean terminateActiveSessionifPossible() {
		IDebugTargetControlProcess process = currentProcess.get();
		if (process != null) {
			if (process.isDebugTargetReady()) 
				process.destroy();
			else
				return false;
		}
		return true;
	}

	/**
	 * Must follow launchSessionFor, because adapterDescription is used directly when a console exists. It
	 * acts on the first control process in the launch and does nothing if there is none.
	 */
	public static void playerWillBeStarted(ILaunch launch, int port, boolean asClient) {
		// Only the first IDebugTargetControlProcess in the launch's process list is told to listen
		// on the given port.
		for (IProcess process : launch.getProcesses()) {
			if (process instanceof IDebugTargetControlProcess) {
				IDebugTargetControlProcess dtprocess = (IDebugTargetControlProcess) process;
				dtprocess.startListeningToPlayer(port, asClient);
				if (console != null)
					console.message("Using "+adapterDescription.trim()+".");
				return;
			}			
		}
	}

	/**
	 * Example: a current process whose target is not ready makes the check return false, and no
	 * new session is launched, with no error raised. Java locks are reentrant, so the nested
	 * launchSessionFor takes the same lock again and the check and launch happen as one step.
	 */
	public static void launchSessionAndKillOld(ILaunch launch,
			ProjectModel projectModel, String techLocation, String technologie)
			throws CoreException {
		synchronized (lock) {
			if (terminateActiveSessionifPossible()) {
				launchSessionFor(launch, projectModel, techLocation, technologie);
			}
		}
	}
}
