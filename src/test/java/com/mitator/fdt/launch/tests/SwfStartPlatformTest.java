/*
 * Launches the compiled Main class into each kind of player and checks for the trace each leaves:
 * console text of the Flash Player or ADL process, the SWF view's title, the active editor's
 * tooltip, or a child process's command line. createProject writes the launchWeb project once and
 * keeps main and swf in static fields for the tests that use it. cleanUp closes editors, hides the
 * SWF view and removes the browser-choice preference so later tests start from the workbench
 * defaults.
 */
package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertTrue;

import com.mitator.fdt.debug.tests.DebugFixture;
import com.mitator.fdt.internal.ui.views.SWFView;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * After compiling, an application launch starts the SWF in the player the configuration names: the stand-alone
 * player (the SDK's stand-in), the AIR Debug Launcher (the SDK's stand-in adl), the internal SWF view, the
 * workbench's browser or the external SWF viewer.
 */
public class SwfStartPlatformTest {

	private static final String MAIN = "package {\n\timport flash.display.Sprite;\n\tpublic class Main extends Sprite {\n\t}\n}\n";

	private static IFile main;

	/**
	 * OS-specific absolute path of bin/Main.swf, matched against console text and the viewer's
	 * command line.
	 */
	private static String swf;

	@BeforeClass
	public static void createProject() throws Exception {
		IProject project = LaunchFixture.project("launchWeb", "AS3 Web");
		main = Workbench.write(project, "src/Main.as", MAIN);
		swf = project.getLocation().append("bin/Main.swf").toOSString();
	}

	/** Closes the players' view and editor and restores the browser choice. */
	@AfterClass
	public static void cleanUp() throws Exception {
		Workbench.closeEditors();
		IViewPart view = page().findView(SWFView.VIEW_ID);
		if (view != null) {
			page().hideView(view);
		}
		InstanceScope.INSTANCE.getNode("org.eclipse.ui.browser").remove("browser-choice");
		LaunchFixture.cleanUp();
	}

	@Test
	public void flashPlayer() throws Exception {
		// The player preference points at the SDK's debugger binary before the launch that names
		// "Adobe Flash Player".
		FDTUIPlugin.getDefault().getCorePreferenceStore().setValue("P_FLASH_PLAYER",
				new File("target/flex-sdk/runtimes/player/linux/flashplayerdebugger").getAbsolutePath());
		ILaunch launch = LaunchFixture.launch(LaunchFixture.applicationConfiguration(main, "Adobe Flash Player"), "run");
		String text = LaunchFixture.consoleText(LaunchFixture.process(launch, "Flash Player"));
		assertTrue(text, text.contains("Opening " + swf));
		assertTrue(text, text.contains("ActionScript 3"));
	}

	@Test
	public void airDebugLauncher() throws Exception {
		// The AIR launcher needs its own project of type AS3 AIR; the launch leaves
		// bin/Main-app.xml there.
		IProject project = LaunchFixture.project("launchAir", "AS3 AIR");
		IFile airMain = Workbench.write(project, "src/Main.as", MAIN);
		ILaunch launch = LaunchFixture.launch(LaunchFixture.applicationConfiguration(airMain, "AIR Debug Launcher"), "run");
		String text = LaunchFixture.consoleText(LaunchFixture.process(launch, "ADL"));
		assertTrue(text, text.contains("Main.swf"));
		assertTrue(project.getLocation().append("bin/Main-app.xml").toFile().isFile());
	}

	/*
	 * WebKitGTK has no Flash plug-in: an .swf address becomes a download (with a native file dialog), so the
	 * browser-based players open the HTML page that embeds the SWF, as a project's wrapper page would.
	 */

	@Test
	public void internalSwfView() throws Exception {
		LaunchFixture.launch(htmlPage(LaunchFixture.applicationConfiguration(main, "Internal SWF View")), "run");
		// Polls up to the limit of 60 for the view to exist with a title ending in /Main.html; the
		// failure message shows whatever view was found.
		assertTrue(String.valueOf(page().findView(SWFView.VIEW_ID)), DebugFixture.waitFor(60, () -> {
			IViewPart view = page().findView(SWFView.VIEW_ID);
			return view != null && view.getTitle().endsWith("/Main.html");
		}));
	}

	@Test
	public void browser() throws Exception {
		// The browser-choice preference is set before the launch and removed again in cleanUp.
		InstanceScope.INSTANCE.getNode("org.eclipse.ui.browser").putInt("browser-choice", 0);
		LaunchFixture.launch(htmlPage(LaunchFixture.applicationConfiguration(main, "Browser")), "run");
		assertTrue(String.valueOf(page().getActiveEditor()), DebugFixture.waitFor(60, () -> {
			IEditorPart editor = page().getActiveEditor();
			return editor != null && editor.getEditorInput().getToolTipText().endsWith("/Main.html");
		}));
	}

	private static ILaunchConfiguration htmlPage(ILaunchConfiguration configuration) throws Exception {
		IProject project = main.getProject();
		// The page is written only once, since both browser tests share the project.
		if (!project.getFile("bin/Main.html").exists()) {
			Workbench.write(project, "bin/Main.html", "<html><body><embed src=\"Main.swf\"></body></html>");
		}
		ILaunchConfigurationWorkingCopy wc = configuration.getWorkingCopy();
		// START_SWF_LOCATION sends the player to the HTML page instead of the SWF.
		wc.setAttribute("START_SWF_LOCATION", "bin/Main.html");
		return wc.doSave();
	}

	@Test
	public void externalSwfViewer() throws Exception {
		LaunchFixture.launch(LaunchFixture.applicationConfiguration(main, "External SWF Viewer"), "run");
		// A one-element array lets the lambda store the process it finds.
		ProcessHandle[] viewer = new ProcessHandle[1];
		assertTrue(DebugFixture.waitFor(10, () -> (viewer[0] = ProcessHandle.current().children().filter(p -> p.info()
				.commandLine().orElse("").contains("com.mitator.swfViewer.SWFViewer -file=file:///" + swf)).findFirst()
				.orElse(null)) != null));
		try {
			// A condition that is always false simply waits out the limit of 3, after which the
			// viewer must still be running.
			DebugFixture.waitFor(3, () -> false);
			assertTrue("the viewer ended", viewer[0].isAlive());
		} finally {
			// The viewer is destroyed in finally, so it ends even when the assertion fails.
			viewer[0].destroy();
		}
	}

	/**
	 * The active page of the active workbench window, looked up anew on each call.
	 */
	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}
