package com.mitator.fdt.ui.enterprise;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

public class ProfilerLaunchPipeElementInserter implements IStartup {

  public static final String RUNTIME_ADAPTERS = "org.eclipse.core.runtime.adapters";

  @Override
  public void earlyStartup() {
    // earlyStartup is called off the UI thread, so workbench access is posted to the display
    // thread.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        // Only one window, the active one when there is one, gets the listener; windows opened
        // later are not watched.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        if (window == null && windows.length > 0) {
          window = windows[0];
        }
        if (window == null) {
          return;
        }
        window.addPerspectiveListener(new PerspectiveAdapter() {
          @Override
          public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDesc) {
            super.perspectiveActivated(page, perspectiveDesc);
            // Turn on the profile action set whenever the Debug perspective is activated
            if (perspectiveDesc.getId().contains("org.eclipse.debug.ui.DebugPerspective")) {
              // The page activated the perspective, so its action sets are those of the page.
              WorkbenchPage wp = (WorkbenchPage) page;
              IPerspectiveDescriptor perspective = wp.getPerspective();
              if (perspective != null) {
                for (IActionSetDescriptor asd : WorkbenchPlugin.getDefault().getActionSetRegistry().getActionSets()) {
                  // Ids match by substring, and the return stops at the first hit, so at most one
                  // action set is turned on per activation.
                  if (asd.getId().contains("org.eclipse.debug.ui.profileActionSet")) {
                    wp.showActionSet(asd.getId());
                    return;
                  }
                }
              }
            }
          }
        });
      }
    });

  }
}
