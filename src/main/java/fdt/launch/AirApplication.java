/*
 * Packages an AIR release from Ant by launching a configuration of the AirReleaseGroup type. Ant
 * fills the fields through the setters. execute requires only a project name and then calls build.
 * build names a new working copy after the output file, copies the paths, certificate settings and
 * asset lists into its attributes, and launches it in run mode. The asset attributes arrive as
 * comma-separated strings, and toList turns them into string lists.
 */
package fdt.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Packages an AIR release.
 */

public class AirApplication extends Task {

    /**
     * execute checks only that this is present. The project itself is never looked up before the
     * launch.
     */
    private String projectName;
    /**
     * output, certificatepath and descriptorpath must all be set, because build calls
     * getAbsolutePath on each. A NullPointerException there is logged and fails the build.
     */
    private File output;
    private File certificatepath;
    /**
     * Copied into the configuration unchanged, as CERTIFICATE_STORE_PASSWORD.
     */
    private String certificatestorepassword;
    private boolean certificatedisabletimestamp;
    private String certificatechoosen;
    private File descriptorpath;
    /**
     * Both lists default to an empty string, so toList always gets a string even when the
     * attribute is left out, and an empty string yields an empty list.
     */
    private String assetfilelist = "";
    private String assetdirectorylist = "";

    /**
     * This task fails the Ant build when the project name is missing. Every other exception
     * is logged and fails the build.
     */
    public void execute() throws BuildException {
        try {
            if (projectName == null)
                throw new BuildException("Define the ProjectName!");
            this.build();
        } catch (BuildException e) {
            throw e;
        } catch (Exception e) {
            FDTCorePlugin.log(e);
            throw new BuildException(e);
        }
    }
    
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setOutput(File output) {
        this.output = output;
    }

    public void setCertificatepath(File certificatepath) {
        this.certificatepath = certificatepath;
    }

    public void setCertificatestorepassword(String certificatestorepassword) {
        this.certificatestorepassword = certificatestorepassword;
    }

    public void setCertificatedisabletimestamp(boolean certificatedisabletimestamp) {
        this.certificatedisabletimestamp = certificatedisabletimestamp;
    }

    public void setCertificatechoosen(String certificatechoosen) {
        this.certificatechoosen = certificatechoosen;
    }

    public void setDescriptorpath(File descriptorpath) {
        this.descriptorpath = descriptorpath;
    }

    public void setAssetfilelist(String assetfilelist) {
        this.assetfilelist = assetfilelist;
    }

    public void setAssetdirectorylist(String assetdirectorylist) {
        this.assetdirectorylist = assetdirectorylist;
    }

    private void build() throws CoreException {
        ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
        ILaunchConfigurationType type = launchManager.getLaunchConfigurationType("com.mitator.fdt.ui.AirReleaseGroup");

        String name = output.getName();
        // output's name must contain a dot: "App.air" names the configuration "App-AntAirRelease".
        // With no dot, substring throws and execute logs it and fails the build.
        name = name.substring(0, name.indexOf("."));

        ILaunchConfigurationWorkingCopy wc = null;

        wc = type.newInstance(null, name + "-AntAirRelease");
        
        wc.setAttribute("PROJECT_NAME", this.projectName);
        // Unlike in the compile tasks, the paths here are stored absolute, not made relative to
        // the project.
        wc.setAttribute("OUTPUT", this.output.getAbsolutePath());
        wc.setAttribute("CERTIFICATE_PATH", this.certificatepath.getAbsolutePath());
        wc.setAttribute("CERTIFICATE_CHOOSEN", this.certificatechoosen);
        wc.setAttribute("CERTIFICATE_DISABLE_TIMESTAMP",this.certificatedisabletimestamp);
        wc.setAttribute("CERTIFICATE_STORE_PASSWORD", this.certificatestorepassword);
        wc.setAttribute("DESCRIPTOR_PATH", this.descriptorpath.getAbsolutePath());
        wc.setAttribute("ASSET_FILE_LIST", this.toList(this.assetfilelist));
        wc.setAttribute("ASSET_DIRECTORY_LIST", this.toList(this.assetdirectorylist));
        wc.setAttribute("DIRECT_CONSOLE_OUTPUT", true);

        // Always launches in run mode, since this task has no debug or profile option.
        wc.launch("run", null);
    }
    
    /**
     * Turns each ";" into ">", then splits on commas without trimming the parts. "a.png;assets,
     * b.xml" gives ["a.png>assets", " b.xml"]. A blank or whitespace-only string gives an empty
     * list, and any list returned here is fixed-size.
     */
    private List<String> toList(String list) {
        if(list.trim().length() == 0)
            return Collections.emptyList();
        return Arrays.asList(list.replace(";", ">").split(","));
    }

    /**
     * Makes an absolute path relative to the project by changing backslashes to slashes and then
     * cutting off the project location and the next character. With location "/ws/App",
     * "/ws/App/bin/App.air" gives "bin/App.air".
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
     * Adds a project-relative path to the project's location on disk.
     */
    protected IPath getAbsolutePath(String projectRelativeClass, String projectName) {
        IPath mainClassPath = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName).getLocation().append(projectRelativeClass);
        
        return mainClassPath;
    }

}
