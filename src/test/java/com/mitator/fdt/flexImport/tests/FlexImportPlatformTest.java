/*
 * Lays out a project folder on disk and runs the import wizard on its parent folder. The folder
 * holds a .project with Flex natures, ActionScript properties naming a source folder, a libs
 * folder and two applications, and a Flex properties file. The wizard dialog opens without
 * blocking, the page is filled directly, and Finish is pressed; a workspace build follows. The
 * result is then read back through the project's nature, the non-SDK classpath entries, the
 * default output folder and the launch configurations stored in the project. A second test drives
 * only the page status, checking that an error blocks completion and a later OK status restores
 * it.
 */
package com.mitator.fdt.flexImport.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.flexProjectImporter.wizard.FlexImportWizard;
import com.mitator.fdt.core.flexProjectImporter.wizard.FlexImportWizardPage;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.misc.tests.SwcFiles;
import com.mitator.fdt.misc.tests.Workbench;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The import wizard for Flex Builder projects, run on a project folder laid out as Flex Builder leaves one
 * (.project with the Flex natures, .actionScriptProperties, .flexProperties): the project comes in as a Flash
 * project with its source folder, libraries, output folder and one launch configuration per application.
 */
public class FlexImportPlatformTest {

	/**
	 * The name element flexapp is the name the imported project is later fetched by from the
	 * workspace root.
	 */
	private static final String PROJECT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n"
			+ "\t<name>flexapp</name>\n\t<comment></comment>\n\t<projects>\n\t</projects>\n\t<buildSpec>\n"
			+ "\t\t<buildCommand>\n\t\t\t<name>com.adobe.flexbuilder.project.flexbuilder</name>\n"
			+ "\t\t\t<arguments>\n\t\t\t</arguments>\n\t\t</buildCommand>\n\t</buildSpec>\n\t<natures>\n"
			+ "\t\t<nature>com.adobe.flexbuilder.project.flexnature</nature>\n"
			+ "\t\t<nature>com.adobe.flexbuilder.project.actionscriptnature</nature>\n\t</natures>\n"
			+ "</projectDescription>\n";

	/**
	 * Of the two library path entries, only the libs one shows among the non-SDK classpath entries
	 * checked below, as LIB:libs/greeter.swc. The two application elements are expected to yield
	 * two launch configurations.
	 */
	private static final String AS_PROPERTIES = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
			+ "<actionScriptProperties analytics=\"false\" mainApplicationPath=\"Main.mxml\" version=\"6\">\n"
			+ "  <compiler additionalCompilerArguments=\"-locale en_US\" outputFolderPath=\"bin-debug\" sourceFolderPath=\"src\" strict=\"true\">\n"
			+ "    <compilerSourcePath/>\n"
			+ "    <libraryPath defaultLinkType=\"0\">\n"
			+ "      <libraryPathEntry kind=\"4\" path=\"\"/>\n"
			+ "      <libraryPathEntry kind=\"1\" linkType=\"1\" path=\"libs\"/>\n"
			+ "    </libraryPath>\n"
			+ "    <sourceAttachmentPath/>\n"
			+ "  </compiler>\n"
			+ "  <applications>\n    <application path=\"Main.mxml\"/>\n    <application path=\"Second.mxml\"/>\n  </applications>\n"
			+ "  <modules/>\n  <buildCSSFiles/>\n"
			+ "</actionScriptProperties>\n";

	private static final String FLEX_PROPERTIES = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
			+ "<flexProperties enableServiceManager=\"false\" flexServerFeatures=\"0\" flexServerType=\"0\" toolCompile=\"true\" useServerFlexSDK=\"false\" version=\"2\"/>\n";

	/**
	 * One minimal application document, written as both Main.mxml and Second.mxml.
	 */
	private static final String MXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<s:Application xmlns:fx=\"http://ns.adobe.com/mxml/2009\" xmlns:s=\"library://ns.adobe.com/flex/spark\">\n"
			+ "</s:Application>\n";

	@Test
	public void importsFlexBuilderProjectAsFlashProject() throws Exception {
		// Registers an SDK before the import; SDK-based classpath entries are filtered out of the
		// check below.
		Workbench.registerSdk();
		// The project folder sits inside a fresh temp folder, and that temp folder is what the
		// wizard scans.
		File folder = Files.createTempDirectory("flex-import").resolve("flexapp").toFile();
		write(folder, ".project", PROJECT);
		write(folder, ".actionScriptProperties", AS_PROPERTIES);
		write(folder, ".flexProperties", FLEX_PROPERTIES);
		write(folder, "src/Main.mxml", MXML);
		write(folder, "src/Second.mxml", MXML);
		new File(folder, "libs").mkdirs();
		// A single swc in libs, so the libs entry resolves to one library entry.
		Files.write(new File(folder, "libs/greeter.swc").toPath(), SwcFiles.swc());

		FlexImportWizard wizard = new FlexImportWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open would block until the dialog closed, and the test could not drive the
		// page on this thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		FlexImportWizardPage page = (FlexImportWizardPage) dialog.getCurrentPage();
		// Scans the parent temp folder; only flexapp is there, so exactly one project is listed
		// and checked.
		page.updateProjectsList(folder.getParent());
		assertEquals(1, page.getProjectsList().getCheckedElements().length);
		Workbench.press(dialog.getShell(), "Finish");
		// Builds the workspace so the imported project's configuration is in place before it is
		// read.
		Workbench.build();

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("flexapp");
		assertTrue(project.hasNature("com.mitator.fdt.core.FlashNature"));
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		List<String> entries = new ArrayList<String>();
		// Collects "TYPE:name" for each entry that does not come from the SDK, in the classpath's
		// own order.
		for (ClasspathEntry entry : flashProject.getServiceFactory().getClasspath().getAllEntries()) {
			if (!entry.sdkBased) {
				entries.add(entry.type + ":" + entry.name);
			}
		}
		assertEquals("[SOURCE:src, LIB:libs/greeter.swc]", entries.toString());
		// The output folder comes from outputFolderPath in the ActionScript properties.
		assertEquals("bin-debug", flashProject.getDefaultOutputFolder().getFolder());

		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		// A TreeSet sorts the lines, so the comparison does not depend on the launch manager's
		// order.
		TreeSet<String> launches = new TreeSet<String>();
		for (ILaunchConfiguration configuration : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
			// Configurations not stored as a file have no project; the null check keeps them out
			// instead of failing.
			if (project.equals(configuration.getFile() == null ? null : configuration.getFile().getProject())) {
				launches.add(configuration.getName() + " " + configuration.getType().getIdentifier() + " "
						+ configuration.getAttribute("MAIN_CLASS", "") + " " + configuration.getAttribute("OUTPUT", ""));
			}
		}
		// Each application becomes a configuration named after it, with MAIN_CLASS under src and
		// OUTPUT under bin-debug. For example, Second.mxml yields src/Second.mxml and
		// bin-debug/Second.swf.
		assertEquals("[Main com.mitator.fdt.ui.MxmlcGroup src/Main.mxml bin-debug/Main.swf, "
				+ "Second com.mitator.fdt.ui.MxmlcGroup src/Second.mxml bin-debug/Second.swf]", launches.toString());
		project.delete(true, true, null); // with its launch configurations: later tests build the workspace
	}

	@Test
	public void okStatusAfterErrorCompletesPageAgain() throws Exception {
		// Only a .project is written here; the status calls below do not depend on the properties
		// files.
		File folder = Files.createTempDirectory("flex-import").resolve("flexapp").toFile();
		write(folder, ".project", PROJECT);
		FlexImportWizard wizard = new FlexImportWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			FlexImportWizardPage page = (FlexImportWizardPage) dialog.getCurrentPage();
			page.updateProjectsList(folder.getParent());
			// The status is set directly on the page, as the page does itself after a failed
			// check.
			page.setStatus(IStatus.ERROR, "The Project type has to be set.");
			assertFalse(page.isPageComplete());
			// An OK status with a null message must make the page complete again.
			page.setStatus(IStatus.OK, null);
			assertTrue(page.isPageComplete());
		} finally {
			// Closes the non-blocking dialog even when an assertion fails.
			dialog.close();
		}
	}

	/**
	 * Creates missing parent folders, then writes the text as UTF-8, replacing any existing file.
	 */
	private static void write(File folder, String path, String contents) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
	}
}
