/*
 * Compiles a main class into a SWF through an Eclipse launch configuration and can also start the
 * result. execute checks the project, target and main class, and also the launcher when startSWF
 * is set, then calls buildSWF. buildSWF creates a working copy named after the target. It stores
 * the main class and output as paths relative to the project, adds the compiler settings and, on
 * request, the SWF-start settings, then launches in profile, debug or run mode. Every exception
 * ends as a BuildException, and those raised during the checks or the wrapping also print the
 * usage text.
 */
package fdt.launch;

import com.mitator.fdt.core.FDTCorePlugin;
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
 * Compiles a swf and optionally starts it.
 */

public class Application extends Task {
    
    private String projectName;
    /**
     * Its absolute path is made relative to the project for MAIN_CLASS. A file outside the project
     * is passed as its absolute path, with only the slashes changed.
     */
    private File mainClass;
    private boolean debug;
    private boolean profile;
    private File target;
    /**
     * Null means the project's own compiler arguments are used. Any string, even an empty one,
     * replaces them.
     */
    private String compilerArguments;
    private boolean startSWF;
    private String launcher;
    /**
     * PASS_CP and PASS_SWCS default to true, and PASS_RSLS defaults to false.
     */
    private boolean autoAddClasspath = true;
    private boolean autoAddSWCs = true;
    private boolean autoAddRSLs = false;
    private boolean killPreviousViewer = true;
    /**
     * If this is still null when buildSWF runs with startSWF set, buildSWF fills it with the
     * target's path relative to the project.
     */
    private String swflocation = null;
    private int width = 550;
    private int height = 400;
    private String adlArguments = "";
    private String appArguments = "";
    /**
     * Keeps its empty default here. It is passed as PUBLISHER_ID only when startSWF is set.
     */
    private String publisherid = "";

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setMainClass(File mainClass) {
        this.mainClass = mainClass;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    
    public void setProfile(boolean profile) {
        this.profile = profile;
    }

    public void setTarget(File target) {
        this.target = target;
    }
    
    public void setCompilerArguments(String compilerArguments) {
        this.compilerArguments = compilerArguments;
    }

    public void setStartSWF(boolean startSWF) {
        this.startSWF = startSWF;
    }
    
    public void setSWFLauncher(String launcher) {
        this.launcher = launcher;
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
    
    public void setSwflocation(String swflocation) {
        this.swflocation = swflocation;
    }

    /**
     * A BuildException prints the usage text and is rethrown, failing the Ant build. Any other
     * exception is logged and rethrown as a BuildException.
     */
    public void execute() throws BuildException {
        try {
            if (projectName == null)
                throw new BuildException("Define the ProjectName!");
            IProject p = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName);
            // getProject returns a handle even for a name that doesn't exist, so exists() is the
            // call that detects a missing project.
            if (p == null || !p.exists())
                throw new BuildException("The project " + projectName + " does not exist!");
            if (target == null)
                throw new BuildException("Define the target!");
            if (mainClass == null)
                throw new BuildException("Define the main class!");

            // A launcher is required only when the SWF is to be started.
            if (startSWF && launcher == null)
                throw new BuildException("To start the SWF please define which launcher to use!");
            // Compiler failures and core exceptions are wrapped as BuildExceptions, and the outer
            // catch then prints the usage text for them.
            try {
                  this.buildSWF();
            } catch (CompilerBuildFailed e) {
                throw new BuildException(e);
            } catch (CoreException e) {
                e.printStackTrace();
                throw new BuildException(e);
            }
        } catch (BuildException e) {
            System.out.println("Usage:");
            System.out.println("  Create a library: <fdt.launch.application debug=\"true\" projectname=\"TestProject\" buildLibrary=\"true\" target=\"Test.swc\" />");
            System.out.println("  Create a swf:     <fdt.launch.application mainclass=\"src/Main.as\" debug=\"true\" projectname=\"TestProject\" target=\"Test.swf\" startswf=\"true\" swflauncher=\"Adobe Flash Player\" />");
            throw e;
        } catch (Exception e) {
            FDTCorePlugin.log(e);
            throw new BuildException(e);
        }
    }

    private void buildSWF() throws CoreException {
        ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
        ILaunchConfigurationType type = launchManager.getLaunchConfigurationType("com.mitator.fdt.ui.MxmlcGroup");

        String name = target.getName();
        // target's name must contain a dot: "Test.swf" names the configuration "Test". With no
        // dot, substring throws and execute fails the build.
        name = name.substring(0, name.indexOf("."));

        ILaunchConfigurationWorkingCopy wc = null;

        wc = type.newInstance(null, name);
        
        // MAIN_CLASS and OUTPUT are both stored relative to the project. For example,
        // "/ws/Proj/src/Main.as" becomes "src/Main.as".
        String mainClassName = stripProjectLocation(mainClass.getAbsolutePath(), projectName);
        wc.setAttribute("MAIN_CLASS", mainClassName);
        wc.setAttribute("PROJECT_NAME", this.projectName);
        wc.setAttribute("OUTPUT", stripProjectLocation(target.getAbsolutePath(), projectName));
        wc.setAttribute("PASS_SWCS", this.autoAddSWCs);
        wc.setAttribute("PASS_RSLS", this.autoAddRSLs);
        wc.setAttribute("PASS_CP", this.autoAddClasspath);
        // If compilerArguments is unset, USE_PROJECT_COMPILER_ARGUMENTS is true and ARGUMENTS is
        // empty. If it is "-debug=true", the flag is false and ARGUMENTS holds that string.
        wc.setAttribute("USE_PROJECT_COMPILER_ARGUMENTS", this.compilerArguments == null);
        wc.setAttribute("ARGUMENTS", this.compilerArguments == null ? "" : this.compilerArguments);
        // The SWF-start attributes are written only in this branch. Without startSWF, none of them
        // is set.
        if (this.startSWF) {
		wc.setAttribute("START_SWF_ENABLED", true);
		String stripProjectLocation = stripProjectLocation(target.getAbsolutePath(), projectName);
		// The default is written back into the field, so running the same task object again keeps
		// the location worked out the first time.
		if (this.swflocation == null)
			this.swflocation = stripProjectLocation;
		wc.setAttribute("START_SWF_ENABLED", true);
		wc.setAttribute("START_SWF_LOCATION", this.swflocation);
		wc.setAttribute("START_SWF_WITH", this.launcher);
		wc.setAttribute("PLAYER_WIDTH", this.width);
		wc.setAttribute("PLAYER_HEIGHT", this.height);
		wc.setAttribute("ADL_ARGUMENTS", this.adlArguments);
		wc.setAttribute("APP_ARGUMENTS", this.appArguments);
                wc.setAttribute("PUBLISHER_ID", this.publisherid);
        }
        // These attributes are set whether or not the SWF is started.
        wc.setAttribute("LAUNCHER_DEPENDENCIES", "[Self]");
        wc.setAttribute("WAIT_UNTIL_FINISHED", true);
        wc.setAttribute("DIRECT_CONSOLE_OUTPUT", true);
        wc.setAttribute("THROW_BUILD_FAIL_EXCEPTION", true);
        wc.setAttribute("KILL_PREVIOUS_VIEWER", this.killPreviousViewer);
        // profile wins over debug, and when neither is set the mode is run.
        wc.launch(this.profile ? "profile" : (this.debug ? "debug" : "run"), null);
    }

    /**
     * Matches only the location followed by a slash, so "/ws/Proj2/x" does not match location
     * "/ws/Proj". That slash is removed along with the location. With location "C:/ws/Proj",
     * "C:\ws\Proj\bin\Test.swf" gives "bin/Test.swf".
     */
    protected String stripProjectLocation(String name, String projectName) {
        String workspaceLocation = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName).getLocation().toString();

        name = name.replace("\\", "/");
        if (name.startsWith(workspaceLocation + "/")) {
            name = name.substring(workspaceLocation.length() + 1, name.length());
        }
        
        return name;
    }

    /**
     * Works the other way from stripProjectLocation for paths inside the project: it joins the
     * project location and the given relative path.
     */
    protected IPath getAbsolutePath(String projectRelativeClass, String projectName) {
        IPath mainClassPath = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName).getLocation().append(projectRelativeClass);
        
        return mainClassPath;
    }
}
