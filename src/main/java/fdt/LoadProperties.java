/*
 * Resolves an Eclipse workspace project, by name or from a directory inside the workspace, and
 * publishes its FDT settings as Ant properties for later targets. These cover the project name and
 * location, its SDK path, name and version, player version, runtime kind, the local host address
 * and every workspace path variable. Projects without an INode or IFlashProject adapter end the
 * build with an exception.
 */
package fdt;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.FdtCoreLocalizableStrings;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LoadProperties extends Task {

	/**
	 * the path to use
	 */
	private File projectPath;

	private String projectName;

	/**
	 * sets the project path to use
	 * 
	 * @param projectPath
	 *            the project path
	 */
	public void setProjectPath(File projectPath) {
		this.projectPath = projectPath;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void execute() throws BuildException {
		if (projectPath == null) {
			// Without a projectPath attribute the Ant project's base directory is used, so a build
			// file inside a workspace project finds that project.
			projectPath = getProject().getBaseDir();
		}

		IWorkspaceRoot root = FDTCorePlugin.getWorkspace().getRoot();
		IProject project = null;
		if (projectName != null) {
			project = root.getProject(projectName);
		}

		// For example, with workspace location /ws and projectPath /ws/game/build the relative
		// path is game/build and its first segment "game" names the project; a path outside the
		// workspace location fails the prefix check.
		if (project == null) {
			// use project of projectPath

			IPath wsp = root.getLocation();
			IPath path = new Path(projectPath.getAbsolutePath());
			if (!wsp.isPrefixOf(path)) {
				throw new BuildException(projectPath
						+ " is no workspace path.");
			}
			String segment = path.makeRelativeTo(wsp).segment(0);

			project = root.getProject(segment);
			if (project == null) {
				throw new BuildException(segment + " is not accessible.");
			}
		}

		// Only projects adapting to INode proceed; they must also adapt to IFlashProject, whose
		// player version and runtime kind are read below.
		if (project.getAdapter(INode.class) != null) {
			IFlashProject fp = (IFlashProject) project
					.getAdapter(IFlashProject.class);
			if (fp == null) {
				throw new BuildException(project + " is not accessible.");
			}
			getProject().setProperty("FDTProject", project.getName());
			getProject().setProperty("FDTProjectPath",
					project.getLocation().toFile().getAbsolutePath());
			ISdk projectSdk = FDTCorePlugin.getDefault().getSdkPreference()
					.getProjectSdk(project);
			getProject().setProperty("FDTProjectSdkPath",
					projectSdk.getPath().getAbsolutePath());
			getProject().setProperty("FDTProjectSdkName", projectSdk.getName());
			getProject().setProperty("FDTProjectSdkVersion",
					projectSdk.getVersion());

			getProject().setProperty("FDTProjectPlayerVersion",
					fp.getPlayerVersion());

			getProject().setProperty("FDTProjectKind",
					fp.getRuntime().toString());
			InetAddress ownIP;
			try {
				ownIP = InetAddress.getLocalHost();
				getProject()
						.setProperty("FDTHostIP", ownIP.getHostAddress());
			} catch (UnknownHostException e) {
				// Used when the local host name cannot be resolved to an address.
				getProject().setProperty("FDTHostIP", "unkown");
			}

			IPathVariableManager pathVariableManager = FDTCorePlugin
					.getWorkspace().getPathVariableManager();

			// Each path variable becomes an Ant property of the same name holding the file part of
			// its URL; a variable whose URI cannot become a URL is printed to standard error and
			// skipped without stopping the build.
			for (String pvName : pathVariableManager.getPathVariableNames()) {
				URI uri = pathVariableManager.getURIValue(pvName);
				try {
					getProject().setProperty(pvName,
							uri.toURL().getFile().toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new BuildException("fdt.loadProperties"
					+ FdtCoreLocalizableStrings.ANT_BUILD_EXCEPTION);
		}
	}
}
