/*
 * Checks the library launch end to end. Launching on a project runs the SWC compile process, and
 * the resulting archive is opened as a zip to inspect library.swf and catalog.xml. A second
 * project then adds the SWC to its classpath and must build with every used name resolved. The
 * second test reaches the same launch through the Project Explorer's Run As menu, after first
 * running a file as an application.
 */
package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.LibraryLaunchShortcut;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The library launch shortcut on a project builds the project's classes into a SWC with the SDK's compc; a
 * project that links the SWC resolves its classes.
 */
public class LibraryLaunchPlatformTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		LaunchFixture.cleanUp();
	}

	@Test
	public void buildsSwc() throws Exception {
		IProject project = LaunchFixture.project("launchLib", "AS3 Web");
		// Shape has wildcard imports, a Sprite base class, a public var, an E4X XML literal and
		// methods over Number and Point, so the SWC carries members of several kinds.
		Workbench.write(project, "src/kit/Shape.as", "package kit {\n\timport flash.display.*;\n\timport flash.geom.*;\n"
				+ "\tpublic class Shape extends Sprite {\n"
				+ "\t\tpublic var angle:Number = 0;\n\t\tpublic var chart:XML = <chart kind=\"orbit\"><body/></chart>;\n"
				+ "\t\tpublic function turn(by:Number):Number {\n\t\t\treturn angle + by;\n\t\t}\n"
				+ "\t\tpublic function place(at:Point):Point {\n\t\t\treturn at;\n\t\t}\n\t}\n}\n");
		// The shortcut is given a selection holding the project itself, not a file.
		ILaunch launch = LaunchFixture.launch(() -> new LibraryLaunchShortcut().launch(new StructuredSelection(project), "run"));
		String text = LaunchFixture.consoleText(LaunchFixture.process(launch, "FDT SWC Compile Process"));
		// The SWC lands in bin and is named after the project.
		File swc = project.getLocation().append("bin/launchLib.swc").toFile();
		assertTrue(text, swc.isFile());
		try (ZipFile zip = new ZipFile(swc)) {
			assertNotNull(zip.getEntry("library.swf"));
			try (InputStream in = zip.getInputStream(zip.getEntry("catalog.xml"))) {
				String catalog = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The catalog names the class as kit:Shape but holds no kit:angle entry for its
				// member.
				assertTrue(catalog, catalog.contains("kit:Shape") && !catalog.contains("kit:angle"));
			}
		}

		// the SWC's class, with its members, resolves in a project that links it
		IProject user = LaunchFixture.project("launchLibUser", "AS3 Web");
		IClasspath classpath = ((IFlashProject) user.getAdapter(IFlashProject.class)).getServiceFactory().getClasspath();
		// The SWC's bytes are copied into the user project's libs folder and added as a library;
		// writeToFile saves the classpath before the build reads it.
		classpath.addLibrary(Workbench.write(user, "libs/launchLib.swc", Files.readAllBytes(swc.toPath())));
		classpath.writeToFile();
		// Main uses Shape's constructor, its method and field, the inherited addChild and x, and y
		// of the Point that place returns.
		Workbench.write(user, "src/Main.as", "package {\n\timport kit.Shape;\n\tpublic class Main {\n"
				+ "\t\tpublic function Main() {\n\t\t\tvar s:Shape = new Shape();\n\t\t\ts.turn(s.angle);\n"
				+ "\t\t\ts.addChild(new Shape());\n\t\t\ts.x = s.place(null).y;\n\t\t}\n\t}\n}\n");
		Workbench.build();
		// types reached through wildcard imports (Sprite's members, Point's) resolve too
		assertFalse(Workbench.describe(user), Workbench.describe(user).matches("(?s).*\\b(Shape|turn|angle|addChild|x|y)\\b.*"));
	}

	@Test
	public void runAsOnSourceFolderAfterAFileBuildsSwc() throws Exception {
		IProject project = LaunchFixture.project("launchLibMenu", "AS3 Web");
		IFile shape = Workbench.write(project, "src/Shape.as", "package {\n\tpublic class Shape {\n\t}\n}\n");
		CommonViewer viewer = ((CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(IPageLayout.ID_PROJECT_EXPLORER)).getCommonViewer();
		// Running a file as an application comes first, since the test is about the source
		// folder's menu after a file has been run.
		Workbench.popUp(viewer, shape, "Run As", "Flash Application");
		Workbench.popUp(viewer, project, "Run As", "Flash Library");
		// The "Flash Library" item on the src folder is fired with a selection event, and that
		// starts the launch LaunchFixture waits for.
		ILaunch launch = LaunchFixture.launch(() -> Workbench.popUp(viewer, project.getFolder("src"), "Run As",
				"Flash Library").notifyListeners(SWT.Selection, new Event()));
		String text = LaunchFixture.consoleText(LaunchFixture.process(launch, "FDT SWC Compile Process"));
		assertTrue(text, project.getLocation().append("bin/launchLibMenu.swc").toFile().isFile());
	}
}
