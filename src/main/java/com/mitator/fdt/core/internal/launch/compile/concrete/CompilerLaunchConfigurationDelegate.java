/*
 * Starts a compiler run for an Eclipse launch configuration. The subclass supplies the data
 * provider and the process label. The provider is filled from the configuration's
 * ExtraCompilerLauncherAttributes adapter and wrapped in an initialized CompilerProcess. That
 * process is started, waited on, or left unstarted for a child launch.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.ExtraCompilerLauncherAttributes;
import com.mitator.fdt.core.launch.compile.CompilerBuildFailed;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public abstract class CompilerLaunchConfigurationDelegate extends LaunchConfigurationDelegate {

  public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
	
    ExtraCompilerLauncherAttributes adapter = configuration.getAdapter(ExtraCompilerLauncherAttributes.class);

    // Values are read from the adapter before it is disposed below.
    boolean isChildProcess = adapter.isChildProcess();

    LaunchConfigurationDataProvider dataProvider = getDataProvider(configuration);
    dataProvider.initAttributes(adapter.getAttributes());
    
    CompilerProcess compilerProcess = new CompilerProcess(launch, configuration, mode, adapter.getParent(), getProcessLabel(configuration), dataProvider);
    adapter.dispose();
    
    // For a child process the process is still initialized, but it is not started here and the
    // launch is removed from the launch manager.
    compilerProcess.init();

    if (!isChildProcess) {
    if (configuration.getAttribute("WAIT_UNTIL_FINISHED", false)) {
      // Blocks until the compiler ends. With THROW_BUILD_FAIL_EXCEPTION also set, a failed build
      // raises CompilerBuildFailed to the caller.
      boolean success = compilerProcess.startAndWait();
      if (configuration.getAttribute("THROW_BUILD_FAIL_EXCEPTION", false) && !success) {
        throw new CompilerBuildFailed();
      }
	} else {
      compilerProcess.start();
    }
    } else {
      DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
    }
  }

  /**
   * method to acquire a data provider for a given configuration
   * 
   * @param configuration
   * @return
   * @throws CoreException
   */
  protected abstract LaunchConfigurationDataProvider getDataProvider(ILaunchConfiguration configuration) throws CoreException;

  /**
   * method to fetch a process label for a given configuration
   * 
   * @param configuration
   * @return
   */
  protected abstract String getProcessLabel(ILaunchConfiguration configuration);

}
