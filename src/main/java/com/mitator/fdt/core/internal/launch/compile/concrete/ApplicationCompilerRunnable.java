/*
 * Compiles an application launch by building from the data provider's main class file and, during
 * preparation, copying the SDK's RSL SWFs next to the output file when the configurator has set up
 * RSLs.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.util.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class ApplicationCompilerRunnable extends
        CompilerRunnable<ApplicationLaunchConfigurationDataProvider> {

    /**
     * Mode set last seen by needsConfiguration; it is null at first, and a Set never equals null,
     * so the first call always reconfigures.
     */
    Set<LaunchMode> oldModes = null;

    public ApplicationCompilerRunnable(
            ApplicationLaunchConfigurationDataProvider dataProvider) {
        super(dataProvider, new ApplicationConfigurator(dataProvider));
    }

    @Override
    protected boolean needsConfiguration(Set<LaunchMode> modes) {
        // Reconfigure only when the launch modes have changed
        if (modes.equals(oldModes))
            return false;
        oldModes = modes;
        return true;
    }

    @Override
    protected int getPreparationTasksTicks() {
        return 10;
    }

    @Override
    protected void preparationTasks(IProgressMonitor monitor, boolean debug)
            throws CoreException {
        
        // ApplicationConfigurator.configure sets this flag only inside its debug branch, when RSLs
        // are passed and static linking was not requested.
        if(configurator.rslsConfigured){
            copySwfsToLocation(new File(
                            dataProvider.flexSdkLocation),
                    dataProvider.outputFile.getParentFile(), monitor); 
        }


        monitor.done();
    }

    @Override
    protected IBuilder createBuilder() throws CoreException {
        
        // Both checks run before the compiler is asked, so a missing or nonexistent main class
        // gives a ConfigurationException with a readable message.
        if (dataProvider.mainClassFile == null) {
            throw new ConfigurationException(IStatus.ERROR, "Missing main class.");
        } else if (!dataProvider.mainClassFile.exists()){
            throw new ConfigurationException(IStatus.ERROR, "Main class file \""+dataProvider.mainClassFile+"\" does not exist."); 
        }

        try {
            return compiler.getApplication(configurator.dataProvider.mainClassFile);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch",  e.getMessage(), e));
        }

    }

    /**
     * This method copies all SWFs found in the subdirectory <flexSdkLocation>/frameworks/rsls
     * to the directory denoted by targetLocation.
     */
    private void copySwfsToLocation(File flexSDKLocation,
            File targetLocation, IProgressMonitor progressMonitor) {
        // If the SDK has no frameworks/rsls folder, nothing is copied and no work is reported, but
        // the caller's monitor is still marked done.
        File rslsDir = new File(flexSDKLocation, "frameworks/rsls");
        if (rslsDir.exists()) {
            File[] swfs = rslsDir.listFiles();
            // Four units: one for scanning the folder and three for copying; with nothing to copy,
            // the three copy units are dropped by setWorkRemaining(0).
            SubMonitor monitor = SubMonitor.convert(progressMonitor,
                    "Copying RLSs", 4);
            List<File> filesToCopy = new ArrayList<File>();

            SubMonitor checkMonitor = SubMonitor.convert(
                    monitor.newChild(1), swfs.length);

            for (File sw : swfs) {
                // Example: five entries, three ending in .swf and one of those already in the
                // target folder; the scan ticks five times and queues two files, so the copy
                // monitor gets two units. The suffix test is case-sensitive.
                if (sw.getName().endsWith(".swf")) {
                    File targetSw = new File(targetLocation, sw.getName());
                    if (!targetSw.exists())
                        filesToCopy.add(sw);
                }
                checkMonitor.worked(1);
            }

            if (filesToCopy.size() > 0) {
                SubMonitor copyMonitor = SubMonitor.convert(
                        monitor.newChild(3), filesToCopy.size());
                boolean copied = false;
                for (File sw : filesToCopy) {
                    File targetSw = new File(targetLocation, sw.getName());
                    if (!targetSw.exists()) {
                        try {
                            // The header is printed once, before the first copy; a failed copy
                            // ends its line with " Failed." instead of a plain newline.
                            if (!copied)
                                console.message("Copying RSLs:\n");
                            copied = true;
                            console.message("  Copy RSL " + sw.getName()
                                    + " into " + targetLocation + ".");
                            FileUtils.getFileUtils().copyFile(sw, targetSw);
                            console.message("\n");
                        } catch (IOException e) {
                            FDTCorePlugin.log(e);
                            console.message(" Failed.\n");
                        }
                    }
                    copyMonitor.worked(1);
                }
                // Adds a blank line after the list only when at least one copy was attempted.
                if(copied){
                    console.message("\n");
                 }
            } else {
                monitor.setWorkRemaining(0);
            }
        }
        progressMonitor.done();
    }

}
