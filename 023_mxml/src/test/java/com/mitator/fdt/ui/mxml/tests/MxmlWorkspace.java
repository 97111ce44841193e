package com.mitator.fdt.ui.mxml.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;

/**
 * A Flex project as the program sets one up: the stand-in SDK (target/flex-sdk) added through the
 * SDK preference, a project of type "Flex 4.5 Web" with the Flash nature, the source folder src and
 * the type's SWCs on its class path; files, builds and editors on it.
 */
public final class MxmlWorkspace {

	static final String SDK_NAME = "Stand-in Flex SDK";

	private static final String[] SWCS = { "frameworks/libs/player/{playerVersion}/playerglobal.swc",
			"frameworks/libs/framework.swc", "frameworks/libs/spark.swc", "frameworks/libs/textLayout.swc" };

	private MxmlWorkspace() {
	}

	private static void registerSdk() throws Exception {
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		if (preference.getSdk(SDK_NAME) != null) {
			return;
		}
		File path = new File("target/flex-sdk").getAbsoluteFile();
		assertTrue("no stand-in SDK in " + path, SdkScanner.isValidSdkPath(path));
		ISdk sdk = preference.createSdk(SDK_NAME, new SdkScanner().getSdkVersionStringForPath(path), path);
		sdk.getSwcs().addAll(SdkFactory.createAllSwcsForPath(path, new NullProgressMonitor()));
		preference.getSdks().add(sdk);
		preference.save();
		FDTCorePlugin.getDefault().setSdkPreferenceDirty();
	}

	/** A new Flex project with source folder src; an existing project of that name is reused. */
	public static IProject createProject(String name) throws Exception {
		registerSdk();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			return project;
		}
		project.create(null);
		project.open(null);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		flashProject.configure(SDK_NAME, "11.1",
				FDTCorePlugin.getDefault().getProjectTypeManager().getType("Flex 4.5 Web"));
		flashProject.addNature(new NullProgressMonitor());
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		classpath.addResource(src);
		for (String swc : SWCS) {
			classpath.addSdkBasedSwc(new Path(swc));
		}
		classpath.writeToFile();
		return project;
	}

	public static IFile createFile(IProject project, String path, String contents) throws Exception {
		IFile file = project.getFile(path);
		createFolders(file.getParent());
		ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	private static void createFolders(IContainer container) throws Exception {
		if (!container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/** A full build of the workspace, then waits for the build jobs. */
	public static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
	}

	/** Opens the file in its default editor and waits until the editor has parsed it. */
	public static AbstractFDTEditor open(IFile file) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		AbstractFDTEditor editor = (AbstractFDTEditor) IDE.openEditor(page, file, true);
		assertNotNull(editor);
		assertTrue("not parsed", waitFor(() -> editor.getCompilationUnit() != null
				&& editor.getCompilationUnit().getAST() != null));
		return editor;
	}

	/** Runs a command in the editor as its key binding does. */
	public static void execute(AbstractFDTEditor editor, String commandId) throws Exception {
		editor.getSite().getPage().activate(editor);
		editor.getSite().getService(IHandlerService.class).executeCommand(commandId, null);
		spin(300);
	}

	public static void closeAll() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** Runs the display's event loop for the given time. */
	public static void spin(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Runs the display's event loop until the condition holds or 20 seconds have passed. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			spin(100);
		}
		return Boolean.TRUE.equals(condition.call());
	}
}
