/*
 * Starts a compiled SWF file in a Flash player as an Eclipse launch, in run or debug mode. The
 * launch method records the file's project in the configuration, picks a player launcher, and
 * configures it with the SDK location, window size and debug flag. It then creates one
 * target-starter listener per registered factory, runs them all, and starts the launcher. The
 * listener list is instance state rebuilt on every launch, and the listeners are stopped again
 * whenever the launch does not report success.
 */
package com.mitator.fdt.haxe.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.compile.concrete.DirectCompilerConsole;
import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.core.launch.swf.ITargetStarterListenerFactory;
import com.mitator.fdt.core.launch.swf.SWFLauncherFactory;
import com.mitator.fdt.haxe.core.Activator;

import java.io.File;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

public class SwfFileLaunchDelegate extends AbstractFileLaunchDelegate {

   /**
    * Listeners for the current launch; replaced by initListenerStarters and walked by the run,
    * stop and kill-session methods.
    */
   private List<ITargetStarterListener> starterListeners = new LinkedList<ITargetStarterListener>();

   /**
    * Created once per delegate instance and passed to every listener's run call.
    */
   private ICompilerConsole console;

   public SwfFileLaunchDelegate() {
      super();
      console = new DirectCompilerConsole();
   }

   @Override
   protected void launch(final IFile targetFile, ILaunchConfiguration configuration,
         String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
      // The project name is written and saved first because getFlexSdkLocation later looks up the
      // SDK by this attribute.
      ILaunchConfigurationWorkingCopy wc = configuration.getWorkingCopy();
      wc.setAttribute("PROJECT_NAME", targetFile.getProject().getName());
      // Reassigned to the saved copy so every later attribute read sees the new project name.
      configuration = wc.doSave();
      // Debug mode is refused unless the project carries the Flash nature; run mode skips this
      // check.
      if (ILaunchManager.DEBUG_MODE.equalsIgnoreCase(mode)) {
         if (!targetFile.getProject().hasNature("com.mitator.fdt.core.FlashNature")) {
            throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                  "SWF Debugging is only possible in Flash projects.", null));
         }
      }
      // When no player is stored, a default is chosen and saved into the configuration.
      String player = configuration.getAttribute("START_SWF_WITH", (String) null);
      if (player == null) {
         player = LaunchCoreUtil.getAndSaveDefaultPlayerName(configuration);
      }
      // Without stored values the player window is 550 by 400.
      int width = configuration.getAttribute("PLAYER_WIDTH", 550);
      int height = configuration.getAttribute("PLAYER_HEIGHT", 400);
      ISWFLauncher launcher = null;
      // Try a replacement launcher from the Activator first
      launcher = Activator.getInstance().findReplacementSwfLauncher(player);
      // Only when no replacement launcher exists is the player name resolved through the extension
      // point, and an unknown name aborts the launch.
      if (launcher == null) {
         // Use the given player name to get the launcher from the factory.
         SWFLauncherFactory launcherFactory = LaunchCoreExtensionPoints.INSTANCE
               .getSWFLauncherFactory(player);
         if (launcherFactory != null) {
            launcher = launcherFactory.getLauncher();
         } else {
            // No launcher for the given player name
            throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                  "No launcher could be found for player type '" + player + "'.", null));
         }
      }
      final String flexSdkLocation = getFlexSdkLocation(configuration);
      launcher.setFlexSdkLocation(flexSdkLocation);
      launcher.setWidth(width);
      launcher.setHeight(height);
      launcher.setLaunch(launch);
      launcher.setDebug(ILaunchManager.DEBUG_MODE.equals(mode));
      // The file's absolute filesystem location is what the launcher opens.
      launcher.configure(configuration, targetFile.getLocation().toString(), "");
      // Start listeners
      IApplicationDataProvider dataProvider = new IApplicationDataProvider() {
         public IProject getProject() {
            return targetFile.getProject();
         }

         public File getOutputFile() {
            return targetFile.getLocation().toFile();
         }

         public String getFlexSdkLocation() {
            return flexSdkLocation;
         }
      };
      // Init new instances of ITargetStarterListener
      initListenerStarters(dataProvider, mode);
      // Stays false if runListenerStarters throws or launch returns false, so the finally block
      // stops listeners in both cases; after a successful launch they keep running.
      boolean launched = false;
      try {
         runListenerStarters(targetFile.getProject(), launch, console, launcher);
         // Launch
         launched = launcher.launch();
      } finally {
         if (!launched) {
            stopListenerStarters();
         }
      }
   }

   /**
    * Resolves the project's SDK location through the core plugin preferences, keyed by the
    * PROJECT_NAME attribute.
    */
   protected String getFlexSdkLocation(ILaunchConfiguration configuration)
         throws CoreException {
      return FDTCorePlugin.getDefault().getSdkPreference().getProjectSdkLocation(
            configuration.getAttribute("PROJECT_NAME", ""));
   }

   protected void initListenerStarters(IApplicationDataProvider dataProvider, String mode) {
      // Clearing drops listeners left from an earlier launch on this same instance.
      starterListeners.clear();
      List<ITargetStarterListenerFactory> targetStarterListenerFactories = LaunchCoreExtensionPoints
            .INSTANCE.getTargetStarterListenerFactories();
      for (ITargetStarterListenerFactory factory : targetStarterListenerFactories) {
         // Each factory gets a one-element mode set built from the launch mode string.
         starterListeners.add(factory.createTargetStarterListener(dataProvider, EnumSet
               .of(LaunchMode.get(mode))));
      }
   }

   /**
    * Runs listeners in factory order; an exception from one skips the rest.
    */
   protected void runListenerStarters(IProject project, ILaunch launch,
         ICompilerConsole console, ISWFLauncher swfLauncher) throws CoreException {
      for (ITargetStarterListener listenerStarter : starterListeners) {
         listenerStarter.run(launch, console, swfLauncher);
      }
   }

   protected void stopListenerStarters() {
      for (ITargetStarterListener listenerStarter : starterListeners) {
         listenerStarter.stop();
      }
   }

   /**
    * Forwards the request to each current listener.
    */
   protected void killOldSessions() {
      for (ITargetStarterListener listenerStarter : starterListeners) {
         listenerStarter.killOldSessions();
      }
   }
}
