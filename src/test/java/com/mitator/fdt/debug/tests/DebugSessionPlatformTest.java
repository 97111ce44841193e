package com.mitator.fdt.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.actions.ToggleBreakpointAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

/**
 * Debugging an application: a breakpoint toggled in the ActionScript editor's ruler, a debug
 * launch that compiles the SWF and starts it in the stand-in debug player, the session suspended
 * at the breakpoint with its thread, stack and variables, stepping into a class of another file
 * (with its variables), the free-mode notice after
 * which the session resumes, the trace output in the debug console and terminating the session.
 */
public class DebugSessionPlatformTest {

	private static final String MODEL_ID = "com.mitator.fdt.core.launch.debug.model.fdb";

	private static final String MAIN = "package {\n" //
			+ "\timport flash.display.Sprite;\n" //
			+ "\tpublic class Main extends Sprite {\n" //
			+ "\t\tpublic function Main() {\n" //
			+ "\t\t\tvar count:int = 3;\n" //
			+ "\t\t\tvar names:Array = [\"a\", \"b\"];\n" //
			+ "\t\t\tcount = Counter.add(count, names.length);\n" // line 7
			+ "\t\t\ttrace(\"done \" + count);\n" //
			+ "\t\t}\n" //
			+ "\t}\n" //
			+ "}\n";

	/** A class of another file of the source path, which the main class calls. */
	private static final String COUNTER = "package {\n\tpublic class Counter {\n" //
			+ "\t\tpublic static function add(count:int, more:int):int {\n" //
			+ "\t\t\ttrace(\"count \" + count);\n" // line 4
			+ "\t\t\treturn count + more;\n\t\t}\n\t}\n}\n";

	@Test
	public void suspendsAtToggledBreakpointAndRunsToTheEnd() throws Exception {
		IProject project = DebugFixture.createProject("debugApp");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		Workbench.write(project, "src/Counter.as", COUNTER);
		Workbench.build();
		ITextEditor editor = (ITextEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage(), main, "com.mitator.fdt.ui.editor.ASEditor");
		new ToggleBreakpointAction(editor, null, ruler(6)).run();
		List<Integer> lines = new ArrayList<Integer>();
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(MODEL_ID)) {
			if (main.equals(breakpoint.getMarker().getResource())) {
				lines.add(((ILineBreakpoint) breakpoint).getLineNumber());
			}
		}
		assertEquals("[7]", lines.toString());

		final ILaunch launch = DebugFixture.launch(main, "debug");
		final List<String> seen = new ArrayList<String>();
		final int answeredBefore = DebugFixture.answered.size();
		// in free mode a suspension lasts until its notice is closed, and no notice opens within a
		// second of the last one: the breakpoint's notice stays open while the suspended session is
		// looked at, and the step is taken once it has been open for a second, so that the step's
		// own notice holds the suspension after it
		DebugFixture.holdDialogsUntil = new Callable<Boolean>() {
			long noticeOpened;
			boolean stepped;

			public Boolean call() throws Exception {
				IThread t = suspendedThread(launch);
				if (t == null || t.getTopStackFrame() == null) {
					return seen.isEmpty() || seen.size() == 2;
				}
				IStackFrame frame = t.getTopStackFrame();
				List<String> variables = new ArrayList<String>();
				for (IVariable v : frame.getVariables()) {
					variables.add(v.getName() + "=" + v.getValue().getValueString());
					if (v.getName().equals("names")) {
						for (IVariable element : v.getValue().getVariables()) {
							variables.add(element.getName() + "=" + element.getValue().getValueString());
						}
					}
				}
				String state = frame.getLineNumber() + " " + frame.getName() + " " + variables;
				if (!variables.isEmpty() && !seen.contains(state)) {
					seen.add(state);
				}
				long now = System.currentTimeMillis();
				noticeOpened = noticeOpened > 0 || notices(DebugFixture.openDialogs(), 0) == 0 ? noticeOpened : now;
				if (seen.size() == 1 && noticeOpened > 0 && now - noticeOpened > 1000 && !stepped) {
					stepped = true;
					t.stepInto();
				}
				return seen.size() == 2;
			}
		};
		try {
			assertTrue("no suspension at the breakpoint", DebugFixture.waitFor(180, new Callable<Boolean>() {
				public Boolean call() {
					return seen.size() == 2;
				}
			}));
			System.out.println("suspended: " + seen);
			assertTrue(seen.get(0), seen.get(0).startsWith("7 "));
			assertTrue(seen.get(0), seen.get(0).contains("count=3") && seen.get(0).contains("0=\"a\", 1=\"b\""));
			assertTrue(seen.get(1), seen.get(1).startsWith("4 Counter") && seen.get(1).contains("more=2"));
			final IProcess debugProcess = DebugFixture.debugProcess(launch);
			assertTrue("no trace output", DebugFixture.waitFor(180, new Callable<Boolean>() {
				public Boolean call() {
					return DebugFixture.consoleText(debugProcess).contains("done 5");
				}
			}));
			assertTrue(DebugFixture.consoleText(debugProcess).contains("count 3"));
			assertTrue("not one free-mode notice per suspension: " + DebugFixture.answered, DebugFixture.waitFor(30,
					() -> notices(DebugFixture.answered, answeredBefore) == 2));
			launch.terminate();
			assertTrue("session not terminated", DebugFixture.waitFor(30, new Callable<Boolean>() {
				public Boolean call() {
					return launch.isTerminated();
				}
			}));
		} finally {
			DebugFixture.holdDialogsUntil = null;
			if (!launch.isTerminated()) {
				launch.terminate();
			}
			editor.close(false);
			project.delete(true, true, null);
		}
	}

	@Test
	public void debugAsFromTheFlashExplorerMenuStartsASession() throws Exception {
		IProject project = DebugFixture.createProject("debugMenu");
		try {
			IFile main = Workbench.write(project, "src/Main.as", MAIN);
			FlashExplorer explorer = (FlashExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().showView(FlashExplorer.VIEW_ID);
			ILaunch launch = DebugFixture.launch(() -> Workbench.popUp(explorer.getViewer(), main, "Debug As",
					"Flash Application").notifyListeners(SWT.Selection, new Event()));
			assertTrue("no debug session", DebugFixture.waitFor(180, () -> launch.getDebugTargets().length > 0));
			assertEquals("debug", launch.getLaunchMode());
		} finally {
			for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
				launch.terminate();
			}
			project.delete(true, true, null);
		}
	}

	private static int notices(List<String> dialogs, int from) {
		int notices = 0;
		for (String dialog : dialogs.subList(from, dialogs.size())) {
			notices += dialog.contains("purchase a license") ? 1 : 0;
		}
		return notices;
	}

	private static IThread suspendedThread(ILaunch launch) throws Exception {
		for (IDebugTarget target : launch.getDebugTargets()) {
			for (IThread t : target.getThreads()) {
				if (t.isSuspended()) {
					return t;
				}
			}
		}
		return null;
	}

	/** The ruler after a click on the line given (0-based). */
	private static IVerticalRulerInfo ruler(final int line) {
		return new IVerticalRulerInfo() {
			public Control getControl() {
				return null;
			}

			public int getLineOfLastMouseButtonActivity() {
				return line;
			}

			public int toDocumentLineNumber(int y) {
				return line;
			}

			public int getWidth() {
				return 0;
			}
		};
	}
}
