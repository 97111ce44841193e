package com.mitator.fdt.core.tests;

import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCoreConstants;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * AS3 projects as the program sets them up: the stand-in SDK (target/flex-sdk) added through the SDK
 * preference as the SDK page adds a folder, a project configured with a project type, the Flash nature and a
 * source folder, as the project creator does; builds with the workspace's builders.
 */
final class CoreProjects {

	static final String SDK_NAME = "Stand-in SDK";

	private CoreProjects() {
	}

	/** Adds the stand-in SDK folder with its SWCs and selects it (once per workspace). */
	static ISdk registerSdk() throws Exception {
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		ISdk sdk = preference.getSdk(SDK_NAME);
		if (sdk != null) {
			return sdk;
		}
		File path = new File("target/flex-sdk").getAbsoluteFile();
		assertTrue("no stand-in SDK in " + path, SdkScanner.isValidSdkPath(path));
		sdk = preference.createSdk(SDK_NAME, new SdkScanner().getSdkVersionStringForPath(path), path);
		sdk.getSwcs().addAll(SdkFactory.createAllSwcsForPath(path, new NullProgressMonitor()));
		preference.getSdks().add(sdk);
		preference.setSelected(sdk);
		preference.save();
		FDTCorePlugin.getDefault().setSdkPreferenceDirty();
		return sdk;
	}

	/** A new project of type "AS3 Web" on the stand-in SDK with the source folder src. */
	static IFlashProject createProject(String name) throws Exception {
		registerSdk();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		flashProject.configure(SDK_NAME, "11.1", FDTCorePlugin.getDefault().getProjectTypeManager().getType("AS3 Web"));
		flashProject.addNature(new NullProgressMonitor());
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		classpath.addResource(src);
		classpath.addSdkBasedSwc(new Path("frameworks/libs/player/{playerVersion}/playerglobal.swc"));
		classpath.writeToFile();
		return flashProject;
	}

	static IFile write(IProject project, String path, String contents) throws Exception {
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

	static void build(IProject project, int kind) throws Exception {
		project.build(kind, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
	}

	static void fullBuild(IProject project) throws Exception {
		build(project, IncrementalProjectBuilder.FULL_BUILD);
	}

	/** The problem ids of the Flash problem markers on the resource (and below it). */
	static List<String> problemIds(IResource resource) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (IMarker marker : markers(resource)) {
			ids.add(marker.getAttribute(FDTCoreConstants.FLASH_PROBLEM_TYPE, ""));
		}
		return ids;
	}

	/** The Flash problem markers as "id: message" lines, for failure messages. */
	static String describe(IResource resource) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (IMarker marker : markers(resource)) {
			sb.append('\n').append(marker.getAttribute(FDTCoreConstants.FLASH_PROBLEM_TYPE, "")).append(": ")
					.append(marker.getAttribute(IMarker.MESSAGE, ""));
		}
		return sb.toString();
	}

	private static IMarker[] markers(IResource resource) throws Exception {
		return resource.findMarkers(FDTCoreConstants.FLASH_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
	}

	/** What the name at the offset of the built file binds to, as open-declaration finds it. */
	static IOuterModelElement target(IFile file, int offset) {
		ICompilationUnit unit = (ICompilationUnit) file.getAdapter(ICompilationUnit.class);
		INode node = ((IRoot) unit.getAST()).getNodeAt(offset);
		while (!(node instanceof IDeclarationBindable)) {
			node = node.getNodeParent();
		}
		return ((IDeclarationBindable) node).getDeclarationTarget(unit.getBuildContext());
	}

	interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action and closes the dialogs it opens (as a user presses OK); returns their titles, so that a
	 * test that expects none fails instead of waiting.
	 */
	static List<String> closingDialogs(Action action) throws Exception {
		final List<String> titles = new ArrayList<String>();
		final Display display = Display.getCurrent();
		final boolean[] done = new boolean[1];
		display.timerExec(200, new Runnable() {

			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof Dialog && shell.isVisible()) {
						titles.add(shell.getText());
						((Dialog) shell.getData()).close();
					}
				}
				if (!done[0]) {
					display.timerExec(200, this);
				}
			}
		});
		try {
			action.run();
		} finally {
			done[0] = true;
		}
		return titles;
	}

	static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes(), file.getCharset());
	}
}
