/*
 * Starts a SWF from Ant by creating and launching an Eclipse launch configuration with SWF
 * starting turned on. Ant fills the fields through the setters, then execute checks the project
 * name, the project and the target, and calls buildSWF. buildSWF names a new working copy after
 * the target file, copies the fields into its attributes and launches it in profile, debug or run
 * mode. A BuildException prints a usage text and fails the build, while any other exception is
 * only logged and the build goes on.
 */
package fdt;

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
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Starts a SWF.
 */

public class StartSwf extends Task {
    
    /**
     * Required. execute uses it to look up the workspace project, and buildSWF passes it on as
     * PROJECT_NAME.
     */
    private String projectName;

    /**
     * Required by execute, but buildSWF reads only its file name, which it uses to name the launch
     * configuration.
     */
    private File target;

    private boolean debug;

    /**
     * When buildSWF picks the launch mode, this flag takes precedence over debug.
     */
    private boolean profile;
    
    /**
     * Only execute reads this flag: when it is true, a launcher must be set. buildSWF turns SWF
     * starting on whatever its value.
     */
    private boolean startSWF;
    
    private String launcher;
    
    /**
     * Player size defaults to 550 by 400 and is passed as PLAYER_WIDTH and PLAYER_HEIGHT.
     */
    private boolean killPreviousViewer = true;
    
    private int width = 550;
    private int height = 400;
    private String adlArguments = "";
    private String appArguments = "";
    private String publisherid = "";
    /**
     * Stays null unless set, and is passed to START_SWF_LOCATION as it stands.
     */
    private String swflocation = null;

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setTarget(File target) {
        this.target = target;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    
    public void setProfile(boolean profile) {
        this.profile = profile;
    }
    
    public void setStartSWF(boolean startSWF) {
        this.startSWF = startSWF;
    }
    
    public void setSWFLauncher(String launcher) {
        this.launcher = launcher;
    }
    
    public void setKillPreviousViewer(boolean killPreviousViewer) {
        this.killPreviousViewer = killPreviousViewer;
    }
    
    public void setHeight(int height) {
    	this.height = height;
    }
    
    public void setWidth(int width) {
    	this.width = width;
    }
    
    public void setAdlArguments(String adlArguments) {
    	this.adlArguments = adlArguments;
    }

    public void setAppArguments(String appArguments) {
        this.appArguments = appArguments;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public void setSwflocation(String swflocation) {
        this.swflocation = swflocation;
    }
    
    public void execute() throws BuildException {
        try {
            // All checks run before buildSWF, so a missing attribute fails the build before any
            // configuration is created.
            if (projectName == null)
                throw new BuildException("Define the ProjectName!");
            IProject p = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName);
            // The project must adapt to INode. If it doesn't, the message is the task name
            // followed by ANT_BUILD_EXCEPTION.
            if (p.getAdapter(INode.class) == null)
                throw new BuildException("fdt.startSwf" + FdtCoreLocalizableStrings.ANT_BUILD_EXCEPTION);
            if (p == null || !p.exists())
                throw new BuildException("The project " + projectName + " does not exist!");
            if (target == null)
                throw new BuildException("Define the target!");

            if (startSWF && launcher == null)
                throw new BuildException("To start the SWF please define which launcher to use!");
            
            // Compiler failures and core exceptions are wrapped as BuildExceptions. Because they
            // are thrown inside the outer try, they also reach the usage printout below.
            try {
                  this.buildSWF();
            } catch (CompilerBuildFailed e) {
                throw new BuildException(e);
            } catch (CoreException e) {
                // Only core exceptions get a stack trace printed on standard error before they are
                // wrapped.
                e.printStackTrace();
                throw new BuildException(e);
            }
        } catch (BuildException e) {
            // Every BuildException, whether from the checks or from the wrapping above, prints
            // this text before it is rethrown to fail the build.
            System.out.println("Usage:");
            System.out.println("  Create a library: <fdt.launch.application debug=\"true\" projectname=\"TestProject\" buildLibrary=\"true\" target=\"Test.swc\" />");
            System.out.println("  Create a swf:     <fdt.launch.application mainclass=\"src/Main.as\" debug=\"true\" projectname=\"TestProject\" target=\"Test.swf\" startswf=\"true\" swflauncher=\"Adobe Flash Player\" />");
            throw e;
        } catch (Exception e) {
            // Any other exception, such as a runtime error from the workspace or launch calls, is
            // only logged. execute then returns normally, so Ant sees the task as successful.
            FDTCorePlugin.log(e);
        }
    }

    /**
     * Creates a working copy that is never saved and launches it directly.
     */
    private void buildSWF() throws CoreException {
        ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
        ILaunchConfigurationType type = launchManager.getLaunchConfigurationType("com.mitator.fdt.ui.MxmlcGroup");

        String name = target.getName();
        int indexOf = name.indexOf(".");
        
        // Cuts at the first dot only when that dot is past position 0. "Test.swf" and
        // "Test.v2.swf" both give "Test", while "Test" and ".swf" stay whole.
        if (indexOf > 0) {
            name = name.substring(0, indexOf);
        } 

        ILaunchConfigurationWorkingCopy wc = null;

        wc = type.newInstance(null, name);
        
		wc.setAttribute("PROJECT_NAME", this.projectName);
		wc.setAttribute("START_SWF_ENABLED", true);
		wc.setAttribute("START_SWF_LOCATION", this.swflocation);
		wc.setAttribute("START_SWF_WITH", this.launcher);
		wc.setAttribute("PLAYER_WIDTH", this.width);
		wc.setAttribute("PLAYER_HEIGHT", this.height);
		wc.setAttribute("ADL_ARGUMENTS", this.adlArguments);
		wc.setAttribute("APP_ARGUMENTS", this.appArguments);
        wc.setAttribute("PUBLISHER_ID", this.publisherid);
		wc.setAttribute("PLAYER_HEIGHT", this.height);
        wc.setAttribute("LAUNCHER_DEPENDENCIES", "[Non]");
        wc.setAttribute("WAIT_UNTIL_FINISHED", true);
        wc.setAttribute("DIRECT_CONSOLE_OUTPUT", true);
        wc.setAttribute("THROW_BUILD_FAIL_EXCEPTION", true);
        wc.setAttribute("ONLY_LAUNCH_SWF", true);
        wc.setAttribute("KILL_PREVIOUS_VIEWER", this.killPreviousViewer);
        // profile wins over debug, which wins over run. With profile=true and debug=true, the mode
        // is "profile".
        wc.launch(this.profile ? "profile" : (this.debug ? "debug" : "run"), null);
    }

    /**
     * Turns backslashes into slashes so that Windows paths can match the slash-separated project
     * location, then cuts off the location and the one character after it. With location
     * "/ws/Proj", "/ws/Proj/bin/Test.swf" gives "bin/Test.swf". Any other path comes back with
     * only its slashes changed.
     */
    protected String stripProjectLocation(String name, String projectName) {
        String workspaceLocation = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName).getLocation().toString();

        name = name.replace("\\", "/");
        if (name.startsWith(workspaceLocation)) {
            name = name.substring(workspaceLocation.length() + 1, name.length());
        }
        
        return name;
    }

    /**
     * Resolves a project-relative path against the project's location on disk. For example,
     * "src/Main.as" under "/ws/Proj" becomes "/ws/Proj/src/Main.as".
     */
    protected IPath getAbsolutePath(String projectRelativeClass, String projectName) {
        IPath mainClassPath = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName).getLocation().append(projectRelativeClass);
        
        return mainClassPath;
    }
    
}
