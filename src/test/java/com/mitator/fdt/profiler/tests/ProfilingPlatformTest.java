/*
 * Drives the profiler end to end through its views and tool-bar actions, with launches, waits and
 * dialog handling delegated to DebugFixture and Workbench. The main test runs one profiled launch
 * through two memory snapshots (the first taken while a line breakpoint holds the script), their
 * comparison, the views each snapshot opens and the free-mode end of the session. It then switches
 * the saved launch configuration to performance profiling and launches again. The second test
 * builds a session model by hand to check that a hidden profile monitor ignores state changes. The
 * private helpers walk SWT widget trees depth-first to find controls, rows and snapshot items.
 */
package com.mitator.fdt.profiler.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.launch.debug.concrete.BreakpointFactory;
import com.mitator.fdt.core.profiler.ProfilerConfiguration;
import com.mitator.fdt.core.profiler.launch.FDTProfileProcess;
import com.mitator.fdt.core.profiler.model.IPerformanceSnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ISnapshot;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.ProfilingSessionStates;
import com.mitator.fdt.debug.tests.DebugFixture;
import com.mitator.fdt.internal.core.profiler.model.ProfilingSessionModel;
import com.mitator.fdt.internal.ui.profiler.launch.ProfilerModeTab;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.tab.MxmlcMainTab;
import com.mitator.fdt.ui.profiler.views.ProfileMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.swtchart.Chart;

/**
 * Profiling an application: a profile launch opens the profiler perspective and starts the SWF in
 * the stand-in debug player with the preloaded profiler agent; the live objects view and the memory
 * graph fill from the agent's messages, the profile monitor's actions take memory snapshots (one
 * while a breakpoint holds the script) and compare them, a double click opens their views, and in
 * free mode the session ends after its time limit with a notice. Performance profiling, chosen in
 * the launch configuration's profiling tab, gives a performance snapshot of the methods called.
 */
public class ProfilingPlatformTest {

	/**
	 * Prefix shared by the view ids, which are formed by appending the view's short name, as in
	 * VIEWS + "profileMonitor".
	 */
	private static final String VIEWS = "com.mitator.fdt.ui.profiler.views.";

	private static final String MAIN = "package {\n" //
			+ "\timport flash.display.Sprite;\n" //
			+ "\tpublic class Main extends Sprite {\n" //
			+ "\t\tprivate var items:Array = [];\n" //
			+ "\t\tpublic function Main() {\n" //
			+ "\t\t\tfor (var i:int = 0; i < 50; i++) {\n" //
			+ "\t\t\t\titems.push([i]);\n" //
			+ "\t\t\t}\n" //
			+ "\t\t\ttrace(\"half\");\n" // line 9
			+ "\t\t\tfor (i = 0; i < 50; i++) {\n" //
			+ "\t\t\t\titems.push([i]);\n" //
			+ "\t\t\t}\n" //
			+ "\t\t\ttrace(\"done\");\n" //
			+ "\t\t}\n" //
			+ "\t}\n" //
			+ "}\n";

	@Test
	public void viewsFillAndFreeModeEndsTheSession() throws Exception {
		IProject project = DebugFixture.createProject("profiledApp");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		Workbench.build();
		// a breakpoint holds the script half-way (while the free-mode notice is open), so that
		// the two snapshots differ
		IBreakpoint breakpoint = BreakpointFactory.createLineBreakPoint(main, "Main", null, 9);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(breakpoint);
		long start = System.currentTimeMillis();
		final ILaunch launch = DebugFixture.launch(main, "profile");
		final ILaunch[] performance = new ILaunch[1];
		final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			assertTrue("no profiler views", DebugFixture.waitFor(30, new Callable<Boolean>() {
				public Boolean call() {
					return page.findView(VIEWS + "profileMonitor") != null && page.findView(VIEWS + "liveObjects") != null
							&& page.findView(VIEWS + "memoryGraph") != null;
				}
			}));
			assertEquals("com.mitator.fdt.ui.profiler.perspectives.Profiling", page.getPerspective().getId());
			final IViewPart monitor = page.findView(VIEWS + "profileMonitor");
			final IViewPart liveObjects = page.findView(VIEWS + "liveObjects");
			final IViewPart memoryGraph = page.findView(VIEWS + "memoryGraph");
			final Tree sessions = find(Tree.class, monitor);
			// Returns true once the script is not suspended or a snapshot is listed. The first
			// time it finds the script suspended with no snapshot, it asks the monitor for one.
			// The requested flag keeps later calls from asking again while that snapshot is still
			// being taken.
			DebugFixture.holdDialogsUntil = new Callable<Boolean>() {
				boolean requested;

				public Boolean call() throws Exception {
					if (!isSuspended(launch) || !snapshots(sessions).isEmpty()) {
						return true;
					}
					if (!requested) {
						requested = true;
						run(monitor, "profileMonitor.memorySnapshotAction");
					}
					return false;
				}
			};
			assertTrue("no snapshot while suspended", DebugFixture.waitFor(30, new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// All three must hold together: exactly the one snapshot taken at the
					// breakpoint, the script running again and the live objects view listing Main.
					return snapshots(sessions).size() == 1 && !isSuspended(launch)
							&& rows(liveObjects).toString().contains("Main");
				}
			}));
			final Chart graph = find(Chart.class, memoryGraph);
			assertTrue("empty memory graph", DebugFixture.waitFor(10, () -> {
				// Takes the last point of the "Current Memory" series, so a graph with no points,
				// or one whose latest value is still zero, keeps the wait going.
				double[] memory = graph.getSeriesSet().getSeries("Current Memory").getYSeries();
				return memory.length > 0 && memory[memory.length - 1] > 0;
			}));
			// The condition never holds, so this call only lets time pass while the script runs on
			// before the second snapshot is taken.
			DebugFixture.waitFor(3, () -> false);
			run(monitor, "profileMonitor.memorySnapshotAction");
			assertTrue("no second memory snapshot", DebugFixture.waitFor(10, new Callable<Boolean>() {
				public Boolean call() {
					return snapshots(sessions).size() == 2;
				}
			}));
			// The list holds exactly two items here, so the array is filled completely and both
			// snapshots are selected for the subtract action.
			sessions.setSelection(snapshots(sessions).toArray(new TreeItem[2]));
			run(monitor, "profileMonitor.subtractSnapshotAction");
			assertTrue("no compared snapshot", DebugFixture.waitFor(10, new Callable<Boolean>() {
				public Boolean call() {
					return snapshots(sessions).size() == 3;
				}
			}));
			// Sends a DefaultSelection, as a double click does, to each of the three snapshot
			// items, the compared one included.
			for (TreeItem item : snapshots(sessions)) {
				sessions.setSelection(item);
				Event doubleClick = new Event();
				doubleClick.item = item;
				sessions.notifyListeners(SWT.DefaultSelection, doubleClick);
			}
			DebugFixture.waitFor(2, () -> false);
			List<String> opened = new ArrayList<String>();
			for (IViewReference ref : page.getViewReferences()) {
				// Only views with a secondary id are counted, because each snapshot view is opened
				// as a separate instance of its view id.
				if (ref.getSecondaryId() != null && ref.getView(false) != null) {
					opened.add(ref.getId() + " " + rows(ref.getView(false)));
				}
			}
			System.out.println("snapshot views: " + opened);
			assertEquals(opened.toString(), 3, opened.size());
			assertTrue(opened.get(0), opened.get(0).contains("Main"));
			assertTrue(opened.get(2), opened.get(2).contains("Array"));

			// The first session item's data is the session model whose process is watched until
			// the free-mode limit ends it.
			final IProfilingSessionModel model = (IProfilingSessionModel) sessions.getItem(0).getData();
			assertTrue("profiling not ended", DebugFixture.waitFor(60, new Callable<Boolean>() {
				public Boolean call() {
					return model.getProcess().isTerminated() && DebugFixture.answered.toString().contains("30 seconds");
				}
			}));
			// start was taken before the launch, so the measured time also covers startup and the
			// snapshot steps; it must be at least the 30 seconds the notice names.
			long seconds = (System.currentTimeMillis() - start) / 1000;
			assertTrue("ended after " + seconds + " s", seconds >= 30);

			// performance profiling, chosen in the profiling tab of the launch configuration
			DebugFixture.holdDialogsUntil = null;
			// Without the breakpoint the second run goes straight through to its "done" trace,
			// which the wait below looks for in the console.
			breakpoint.delete();
			ILaunchConfigurationWorkingCopy config = launch.getLaunchConfiguration().getWorkingCopy();
			Shell shell = new Shell();
			// The tab is built in a throwaway shell only to edit the configuration. Changes made
			// by performApply reach the second launch only once doSave has stored them.
			ProfilerModeTab tab = new ProfilerModeTab(new MxmlcMainTab());
			tab.createControl(shell);
			tab.initializeFrom(config);
			click(shell, "Performance Profiling");
			tab.performApply(config);
			config.doSave();
			shell.dispose();
			performance[0] = DebugFixture.launch(main, "profile");
			// The performance snapshot is taken only after the constructor has finished both
			// loops, so the method data covers Main.
			assertTrue("no performance profiling run", DebugFixture.waitFor(30,
					() -> action(monitor, "profileMonitor.performanceSnapshotAction").isEnabled()
							&& DebugFixture.consoleText(DebugFixture.debugProcess(performance[0])).contains("done")));
			run(monitor, "profileMonitor.performanceSnapshotAction");
			assertTrue("no performance snapshot", DebugFixture.waitFor(10, () -> performanceSnapshot(sessions) != null));
			TreeItem item = performanceSnapshot(sessions);
			sessions.setSelection(item);
			Event doubleClick = new Event();
			doubleClick.item = item;
			sessions.notifyListeners(SWT.DefaultSelection, doubleClick);
			final List<String> methods = new ArrayList<String>();
			assertTrue("empty performance snapshot view", DebugFixture.waitFor(10, () -> {
				methods.clear();
				for (IViewReference ref : page.getViewReferences()) {
					if (ref.getId().equals(VIEWS + "performanceSnapshot") && ref.getView(false) != null) {
						methods.addAll(rows(ref.getView(false)));
					}
				}
				return methods.toString().contains("Main");
			}));
			System.out.println("performance snapshot: " + methods);
			run(monitor, "profileMonitor.suspendAction");
			assertTrue("not suspended", DebugFixture.waitFor(10, () -> action(monitor, "profileMonitor.resumeAction").isEnabled()));
		} finally {
			// Runs whether the test passed or failed. performance[0] is still null if the second
			// launch never started, which the null check skips; the one-element array lets the
			// lambdas above capture the second launch even though it is assigned later.
			DebugFixture.holdDialogsUntil = null;
			breakpoint.delete();
			for (ILaunch l : new ILaunch[] { launch, performance[0] }) {
				if (l != null && !l.isTerminated()) {
					l.terminate();
				}
			}
		}
	}

	/** A closed profile monitor no longer follows its session: a suspend leaves its resume action as it was. */
	@Test
	public void closedMonitorStopsListening() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The session number is the registry's current session count. The process wraps a bare
		// launch with no debug target, so only the model's state changes drive the monitor.
		ProfilingSessionModel model = new ProfilingSessionModel(ModelRegistry.getInstance().getSessions().size(),
				new FDTProfileProcess(new Launch(null, "profile", null), null), null, new ProfilerConfiguration());
		ModelRegistry.getInstance().addProfilingSessionModel(model);
		try {
			IViewPart monitor = page.showView(VIEWS + "profileMonitor");
			((ProfileMonitor) monitor).setProfilingSessionModel(model);
			// The action is fetched while the view is open, and the same object is checked after
			// hiding.
			IAction resume = action(monitor, "profileMonitor.resumeAction");
			Workbench.spin(500);
			page.hideView(monitor);
			assertFalse(resume.isEnabled());
			// In the first test an open monitor enables resume after a suspend; here the state
			// change must leave it disabled.
			model.setState(ProfilingSessionStates.SUSPENDED);
			assertFalse("the closed monitor still listens", resume.isEnabled());
		} finally {
			// Ends and disposes the hand-made session so that it does not stay in the shared
			// registry for later tests.
			model.setState(ProfilingSessionStates.TERMINATED);
			ModelRegistry.getInstance().disposeProfilingSession(model);
		}
	}

	/** Clicks the radio button with the text given: the other radio buttons of its group lose their selection. */
	private static void click(Control control, String text) {
		// Every radio button below the control is visited and gets its selection set to whether
		// its text matches. Each one, matched or not, is sent a Selection event.
		if (control instanceof Button && (control.getStyle() & SWT.RADIO) != 0) {
			((Button) control).setSelection(((Button) control).getText().equals(text));
			control.notifyListeners(SWT.Selection, new Event());
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				click(child, text);
			}
		}
	}

	/**
	 * Returns the first snapshot item that carries a performance snapshot, or null; the wait at
	 * the second snapshot polls until this stops being null.
	 */
	private static TreeItem performanceSnapshot(Tree sessions) {
		for (TreeItem item : snapshots(sessions)) {
			if (item.getData() instanceof IPerformanceSnapshot) {
				return item;
			}
		}
		return null;
	}

	/**
	 * True as soon as any thread of any debug target is suspended. A launch with no targets or no
	 * threads counts as running.
	 */
	private static boolean isSuspended(ILaunch launch) throws Exception {
		for (IDebugTarget target : launch.getDebugTargets()) {
			for (IThread thread : target.getThreads()) {
				if (thread.isSuspended()) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs an action of the view's tool bar, as a click on its button does. */
	private static void run(IViewPart view, String id) {
		action(view, id).run();
	}

	/**
	 * find returns the contribution item registered under the id on the view's tool bar. An id
	 * that is not there yields null, and the cast and getAction then throw a NullPointerException.
	 */
	private static IAction action(IViewPart view, String id) {
		return ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(id)).getAction();
	}

	/** The snapshot items of the profile monitor's sessions, which it shows once expanded. */
	private static List<TreeItem> snapshots(Tree sessions) {
		List<TreeItem> items = new ArrayList<TreeItem>();
		for (TreeItem session : sessions.getItems()) {
			// Sends an Expand event as a click on the arrow would, then expands the item, before
			// reading its children. Children whose data is not a snapshot are skipped.
			Event expand = new Event();
			expand.item = session;
			sessions.notifyListeners(SWT.Expand, expand);
			session.setExpanded(true);
			for (TreeItem child : session.getItems()) {
				if (child.getData() instanceof ISnapshot) {
					items.add(child);
				}
			}
		}
		return items;
	}

	/** The texts of the rows of the view's tables and trees. */
	private static List<String> rows(IViewPart view) {
		List<String> rows = new ArrayList<String>();
		// The part's widget is the top control of the view, so the walk covers everything the view
		// shows.
		rows(view.getSite().getService(MPart.class).getWidget(), rows);
		return rows;
	}

	/**
	 * Only the first column of each row is read. The walk does not descend into the children of a
	 * Table or Tree, since those branches come before the Composite one.
	 */
	private static void rows(Object control, List<String> rows) {
		if (control instanceof Table) {
			for (TableItem item : ((Table) control).getItems()) {
				rows.add(item.getText(0));
			}
		} else if (control instanceof Tree) {
			for (TreeItem item : ((Tree) control).getItems()) {
				rows.add(item.getText(0));
			}
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				rows(child, rows);
			}
		}
	}

	private static <T extends Control> T find(Class<T> type, IViewPart view) {
		return find(type, (Control) view.getSite().getService(MPart.class).getWidget());
	}

	/**
	 * Depth-first, the control itself first. It returns the first match in child order, or null
	 * when none of that type exists.
	 */
	private static <T extends Control> T find(Class<T> type, Control control) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(type, child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
