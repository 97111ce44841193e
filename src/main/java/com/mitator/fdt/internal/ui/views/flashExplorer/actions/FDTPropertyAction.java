/*
 * Opens the standard workbench Properties dialog for the single element selected in the Flash
 * explorer. Virtual explorer nodes for referenced projects, SDK folders and files, and linked
 * libraries are not resources themselves. For these, createDialog replaces the node with its
 * owning project or parent. It preselects the Flash build property page and stores the tab to show
 * in the static FlashBuildPropertyComposite.initialTabItem before the dialog is created.
 * selectionChanged enables the action only for exactly one non-null element.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.internal.ui.properties.buildpath.FlashBuildPropertyComposite;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualLinkedLibraryFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualReferencedProjectFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualReferencedProjectsFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkSwc;
import com.mitator.fdt.ui.FDTUIConstants;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.internal.IWorkbenchHelpContextIds;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.dialogs.PropertyDialog;

public class FDTPropertyAction extends SelectionProviderAction {
  /**
   * Parent shell for the dialog; the constructor rejects null.
   */
  private Shell shellProvider;

  public FDTPropertyAction(Shell shell, ISelectionProvider sp) {
    // Label, tooltip and help context all come from the workbench's own Properties action, so this
    // action looks the same as the standard one.
    super(sp, WorkbenchMessages.PropertyDialog_text);

    Assert.isNotNull(shell);
    this.shellProvider = shell;

    setToolTipText(WorkbenchMessages.PropertyDialog_toolTip);
    PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
        IWorkbenchHelpContextIds.PROPERTY_DIALOG_ACTION);

  }

  public void run() {
    PreferenceDialog dialog = createDialog();
    if (dialog != null) {
      dialog.open();
    }
  }

  /**
   * Only the first element is used. If the selection is empty this returns null, and run then
   * opens nothing.
   */
  public PreferenceDialog createDialog() {
    IStructuredSelection selection = getStructuredSelection();
    Object element = selection.getFirstElement();
    if (element == null) {
      return null;
    }

    String initialPageId = null;

    // A single referenced-project node maps to its base project, and the Projects tab is
    // preselected.
    if (element instanceof VirtualReferencedProjectFolder) {
      initialPageId = FDTUIConstants.FLASH_BUILD_PROPERTY_PAGE;
      FlashBuildPropertyComposite.initialTabItem = FlashBuildPropertyComposite.Tabs.PROJECTS;
      element = ((VirtualReferencedProjectFolder) element).getBaseProject();
    } else if (element instanceof VirtualReferencedProjectsFolder) {
      initialPageId = FDTUIConstants.FLASH_BUILD_PROPERTY_PAGE;
      FlashBuildPropertyComposite.initialTabItem = FlashBuildPropertyComposite.Tabs.PROJECTS;
      element = ((VirtualReferencedProjectsFolder) element).getParent();
    } else if (element instanceof VirtualSdkFolder) {
      initialPageId = FDTUIConstants.FLASH_BUILD_PROPERTY_PAGE;
      FlashBuildPropertyComposite.initialTabItem = FlashBuildPropertyComposite.Tabs.SDK_LIBRARY;
      element = ((VirtualSdkFolder) element).getParent();
    } else if (element instanceof VirtualSdkSwc) {
      initialPageId = FDTUIConstants.FLASH_BUILD_PROPERTY_PAGE;
      FlashBuildPropertyComposite.initialTabItem = FlashBuildPropertyComposite.Tabs.SDK_LIBRARY;
      element = ((VirtualSdkSwc) element).getParent();
    } else if (element instanceof VirtualLinkedLibraryFolder) {
      initialPageId = FDTUIConstants.FLASH_BUILD_PROPERTY_PAGE;
      FlashBuildPropertyComposite.initialTabItem = FlashBuildPropertyComposite.Tabs.LIBRARY;
      element = ((VirtualLinkedLibraryFolder) element).getParent();
    }

    // For every other element initialPageId stays null, the element is passed unchanged and
    // initialTabItem is not touched.
    return PropertyDialog.createDialogOn(shellProvider.getShell(), initialPageId, element);
  }

  public void selectionChanged(IStructuredSelection selection) {
    // Disabled for multiple selections, even though createDialog would simply use the first
    // element.
    setEnabled(selection.size() == 1 && selection.getFirstElement() != null);
  }
}
