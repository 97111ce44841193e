/*
 * Starts the FDT debugger for a named workspace project from an Ant build. Its attributes pass the
 * target SWF, port, client mode and perspective-switch flag to AntDebuggerStarter, with port 7935,
 * non-client mode and perspective switching as defaults.
 */
package fdt;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.debug.concrete.AntDebuggerStarter;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.CoreException;

public class StartDebugger extends Task {
	private String projectName;

	private File targetSwf;

	private boolean switchPerspectiveOnBreakpoint = true;
	private boolean debug = true;
	private boolean asClient = false;

	private int port = 7935;

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setTargetSwf(File targetSwf) {
		this.targetSwf = targetSwf;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setAsClient(boolean asClient) {
		this.asClient = asClient;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setSwitchPerspectiveOnBreakpoint(
			boolean switchPerspectiveOnBreakpoint) {
		this.switchPerspectiveOnBreakpoint = switchPerspectiveOnBreakpoint;
	}

	public void execute() throws BuildException {
		// With debug set to false the task does nothing, not even check projectName.
		if(!debug){
			return;
		}
 
		if (projectName == null || projectName.equals("")) {
			throw new BuildException("'projectName' have to be set!");
		}

		AntDebuggerStarter antDebuggerStarter = new AntDebuggerStarter();
		try {
			// The project handle is looked up by name in the workspace root and passed with the
			// other attributes unchanged.
			antDebuggerStarter.run(FDTCorePlugin.getWorkspace().getRoot()
					.getProject(projectName), targetSwf,
					switchPerspectiveOnBreakpoint, port, asClient);
		} catch (CoreException e) {
			// Wrapping keeps the CoreException as the cause of the failed build.
			throw new BuildException(e);
		}
	}
}
