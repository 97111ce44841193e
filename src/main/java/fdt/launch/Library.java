/*
 * Compiles a SWC library from Ant through a launch configuration of the CompcGroup type. execute
 * checks the project name, that the project exists, the target and the project's INode adapter,
 * then calls buildSWC. buildSWC names a working copy after the target and stores the output path
 * relative to the project, the compiler arguments and the PASS_* flags. It then launches the copy
 * in debug or run mode. Every exception fails the build, and each BuildException also prints the
 * usage line.
 */
package fdt.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.FdtCoreLocalizableStrings;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.launch.compile.CompilerBuildFailed;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Compiles a library (swc).
 */

public class Library extends Task {

    private String projectName;
    private boolean debug;
    private File target;
    /**
     * Passed as ARGUMENTS exactly as written. Setting compilerArguments replaces this whole
     * default, placeholder included, rather than adding to it.
     */
    private String compilerArguments = " -target-player={playerVersion}";
    /**
     * PASS_CP and PASS_SWCS default to true, and PASS_RSLS defaults to false.
     */
    private boolean autoAddClasspath = true;
    private boolean autoAddSWCs = true;
    private boolean autoAddRSLs = false;

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTarget(File target) {
        this.target = target;
    }
    
    public void setCompilerArguments(String compilerArguments) {
        this.compilerArguments = compilerArguments;
    }

    public void setAutoAddClasspath(boolean autoAddClasspath) {
        this.autoAddClasspath = autoAddClasspath;
    }

    public void setAutoAddSWCs(boolean autoAddSWCs) {
        this.autoAddSWCs = autoAddSWCs;
    }

    public void setAutoAddRSLs(boolean autoAddRSLs) {
        this.autoAddRSLs = autoAddRSLs;
    }

    /**
     * Any BuildException, including the INode check, prints the usage text and fails the build.
     * Other exceptions are logged and fail the build.
     */
    public void execute() throws BuildException {
        try {
            if (projectName == null)
                throw new BuildException("Define the ProjectName!");
            IProject p = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName);
            if (p == null || !p.exists())
                throw new BuildException("The project " + projectName + " does not exist!");
            if (target == null)
                throw new BuildException("Define the target!");
            try {
                if (p.getAdapter(INode.class) == null)
                    throw new BuildException("fdt.launch.library" + FdtCoreLocalizableStrings.ANT_BUILD_EXCEPTION);
                
                this.buildSWC();
            } catch (CompilerBuildFailed e) {
                throw new BuildException(e);
            } catch (CoreException e) {
                e.printStackTrace();
                throw new BuildException(e);
            }
        } catch (BuildException e) {
            System.out.println("Usage: <fdt.launch.library debug=\"true\" projectname=\"TestProject\" target=\"Test.swc\" />");
            throw e;
        } catch (Exception e) {
            FDTCorePlugin.log(e);
            throw new BuildException(e);
        }
    }

    private void buildSWC() throws CoreException {
        ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
        ILaunchConfigurationType type = launchManager.getLaunchConfigurationType("com.mitator.fdt.ui.CompcGroup");

        String name = target.getName();
        // target's name must contain a dot: "Lib.swc" names the configuration "Lib". With no dot,
        // substring throws and execute logs it and fails the build.
        name = name.substring(0, name.indexOf("."));

        ILaunchConfigurationWorkingCopy wc = null;

        wc = type.newInstance(null, name);
        
        wc.setAttribute("PROJECT_NAME", this.projectName);
        // OUTPUT keeps a leading slash in this task. With location "/ws/Lib",
        // "/ws/Lib/bin/Lib.swc" becomes "/bin/Lib.swc".
        wc.setAttribute("OUTPUT", stripProjectLocation(target.getAbsolutePath()));
        wc.setAttribute("ARGUMENTS", this.compilerArguments);
        wc.setAttribute("PASS_SWCS", this.autoAddSWCs);
        wc.setAttribute("PASS_RSLS", this.autoAddRSLs);
        wc.setAttribute("PASS_CP", this.autoAddClasspath);
        wc.setAttribute("LAUNCHER_DEPENDENCIES", "[Self]");
        wc.setAttribute("WAIT_UNTIL_FINISHED", true);
        wc.setAttribute("DIRECT_CONSOLE_OUTPUT", true);
        wc.setAttribute("THROW_BUILD_FAIL_EXCEPTION", true);
        // Libraries have no profile mode: the launch is either debug or run.
        wc.launch(this.debug ? "debug" : "run", null);
    }

    /**
     * Reads the projectName field instead of taking a parameter, so projectName must be set before
     * this is called. It matches the location plus a slash but cuts only the location, leaving the
     * slash on the result. Other paths come back with only their slashes changed.
     */
    protected String stripProjectLocation(String name) {
        String projectLocation = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName).getLocation().toString();
        
        name = name.replace("\\", "/");
        if (name.startsWith(projectLocation + "/")) {
            name = name.substring(projectLocation.length(), name.length());
        }

        return name;
    }

}
