/*
 * Builds the Flash explorer's resource editing actions once. It puts them in the context menu and
 * binds them to the workbench's global handlers and keys. makeActions creates every action around
 * one shell and one clipboard, which the copy and paste actions share. fillContextMenu and
 * updateActionBars then pass the explorer's current structured selection to the actions, so their
 * enablement matches it before they are shown or run. fillActionBars routes the global copy,
 * paste, delete, move and rename commands to these same instances, and handleKeyPressed runs
 * delete and rename directly; dispose releases the clipboard that makeActions created.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.internal.ui.actions.ResourceNavigatorRenameAction;
import com.mitator.fdt.internal.ui.editor.actions.MoveAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.AddExportAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.BuilderAddAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.BuilderRemoveAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.ChangeSdkAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.ClasspathAddAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.ClasspathAutoLibAddAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.ClasspathRemoveAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.FlashNatureAddAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.FlashNatureRemoveAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.FormatAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.LockProjectAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.MigrateAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.OrganizeImportsAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.RemoveExportAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.SetProjectTypeAction;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.DeleteResourceAction;
import org.eclipse.ui.actions.TextActionHandler;
import org.eclipse.ui.ide.ResourceSelectionUtil;

/**
 * Contains the actions that modify resources, including
 * copy-to-clipboard, paste-from-clipboard, delete, move and rename,
 * plus the Flash project, classpath and source actions.
 *
 */
public class RefactorActionGroup extends FlashExplorerActionGroup {
    
    /**
     * Clipboard that holds the copied resources.
     */
    private Clipboard clipboard;

    /**
     * Creates a new <code>RefactorActionGroup</code>. The group requires
     * that the selection provided by the part's selection provider is of type <code>
     * org.eclipse.jface.viewers.IStructuredSelection</code>.
     *
     * @param part the view part that owns this action group
     */
    public RefactorActionGroup(FlashExplorer part) {
        super(part);
    }

    @Override
    public void dispose() {
        // The clipboard exists only after makeActions has run. It wraps a native SWT resource that
        // must be disposed explicitly, and clearing the field keeps a second dispose call from
        // disposing it twice.
        if (clipboard != null) {
            clipboard.dispose();
            clipboard = null;
        }
        super.dispose();
    }

    @Override
    public void fillContextMenu(IMenuManager menu) {
        // This cast holds only because the explorer's selection provider yields structured
        // selections, as the constructor's contract requires; any other selection type throws
        // ClassCastException here.
        IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
        // True only when the selection is non-empty and every element is a project, folder or
        // file, so a single element of another kind hides delete, move and rename. An empty
        // selection also gives false.
        boolean anyResourceSelected = !selection.isEmpty() && ResourceSelectionUtil.allResourcesAreOfType(selection, IResource.PROJECT | IResource.FOLDER | IResource.FILE);
        // Copy and paste are always offered. Each action gets the selection before it is added, so
        // its enabled state reflects the selection when the menu opens.
        copyAction.selectionChanged(selection);
        menu.add(copyAction);
        pasteAction.selectionChanged(selection);
        menu.add(pasteAction);
        if(anyResourceSelected) {
            deleteAction.selectionChanged(selection);
            menu.add(deleteAction);
            moveAction.selectionChanged(selection);
            menu.add(moveAction);
            renameAction.selectionChanged(selection);
            menu.add(renameAction);
        }

        menu.add(new Separator());

        // flash related stuff
        fFlashNatureAddAction.selectionChanged(selection);
        // Together with the line above, these four actions are refreshed here but added only
        // inside the Flash Project submenu below.
        fFlashNatureRemoveAction.selectionChanged(selection);
        fBuilderAddAction.selectionChanged(selection);
        fBuilderRemoveAction.selectionChanged(selection);

        // The second argument is the submenu's id, built under the plugin id, so each submenu of
        // this group has a distinct, fixed identifier.
        MenuManager projectMenu = new MenuManager("Flash Project", 
        		FDTUIPlugin.ID_PLUGIN + ".views.flashExplorer.RefactorActionGroup.Project");
        
        projectMenu.add(fChangeSdkAction);
        fChangeSdkAction.selectionChanged(selection);

        projectMenu.add(fSetProjectTypeAction);
        fSetProjectTypeAction.selectionChanged(selection);

        projectMenu.add(new Separator());
        
        projectMenu.add(fFlashNatureAddAction);
        projectMenu.add(fFlashNatureRemoveAction);
        projectMenu.add(fBuilderAddAction);
        projectMenu.add(fBuilderRemoveAction);
        
        projectMenu.add(new Separator());
        
        fLockProjectAction.selectionChanged(selection);
        projectMenu.add(fLockProjectAction);

        projectMenu.add(new Separator());

        fMigrateAction.selectionChanged(selection);
        projectMenu.add(fMigrateAction);

        menu.add(projectMenu);
        
        // Only the add and remove classpath actions are refreshed here; the auto library action
        // keeps whatever state updateActionBars last gave it.
        fClassPathAddAction.selectionChanged(selection);
        fClassPathRemoveAction.selectionChanged(selection);

        MenuManager classPathMenu = new MenuManager("Classpath",
        		FDTUIPlugin.ID_PLUGIN + ".views.flashExplorer.RefactorActionGroup.Classpath");
        classPathMenu.add(fClassPathAutoLibAddAction);
        classPathMenu.add(fClassPathAddAction);
        classPathMenu.add(fClassPathRemoveAction);
        menu.add(classPathMenu);

        fOrganizeImportsAction.selectionChanged(selection);
        fFormatAction.selectionChanged(selection);
        
        fAddExportAction.selectionChanged(selection);
        fRemoveExportAction.selectionChanged(selection);
        
        
        MenuManager sourceMenu = new MenuManager("Source",
        		FDTUIPlugin.ID_PLUGIN + ".views.flashExplorer.RefactorActionGroup.Source");
        sourceMenu.add(fFormatAction);
        sourceMenu.add(fOrganizeImportsAction);
        sourceMenu.add(new Separator());
        sourceMenu.add(fAddExportAction);
        sourceMenu.add(fRemoveExportAction);
        menu.add(sourceMenu);
        
        // Path variables appears only when updateSelection accepts the selection, unlike the
        // submenu entries, which are added regardless and rely on their enabled state.
        if (openPathVariablesAction.updateSelection(selection))
			menu.add(openPathVariablesAction);
    }

    @Override
    public void fillActionBars(IActionBars actionBars) {
        // rebind global action handlers
        textActionHandler = new TextActionHandler(actionBars);
        // A new handler is created on each call and bound to these action bars. It sends the
        // global copy, paste and delete commands to a text widget it tracks while that widget has
        // focus, and to the resource actions otherwise.
        textActionHandler.setCopyAction(copyAction);
        textActionHandler.setPasteAction(pasteAction);
        textActionHandler.setDeleteAction(deleteAction);
        // Move and rename are registered directly with the action bars, bypassing the text
        // handler.
        actionBars.setGlobalActionHandler(ActionFactory.MOVE.getId(), moveAction);
        actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(), renameAction);
    }

    @Override
    public void handleKeyPressed(KeyEvent event) {
        // Delete is matched by its character and F2 by its key code, because function keys carry
        // no character. Requiring stateMask == 0 means a modified press, such as Shift+Delete, is
        // not handled here.
        if (event.character == SWT.DEL && event.stateMask == 0) {
            // The action runs only if it is already enabled; the selection is passed again just
            // before run, so the action works on the current tree selection.
            if(deleteAction.isEnabled()) {
                deleteAction.selectionChanged((IStructuredSelection)getContext().getSelection());
                deleteAction.run();
            }
            // The key is consumed whether or not the action ran, so the widget does not also
            // process the press.
            event.doit= false;
        }
        else if (event.keyCode == SWT.F2 && event.stateMask == 0) {            
            if(renameAction.isEnabled()) {
                renameAction.selectionChanged((IStructuredSelection)getContext().getSelection());
                renameAction.run();
            }
            event.doit= false;
        }
    }

    @Override
    protected void makeActions() {
        TreeViewer viewer = navigator.getViewer();
        Shell shell = navigator.getSite().getShell();
        // One clipboard on the shell's display is passed to both the paste and the copy action,
        // and dispose releases it.
        clipboard = new Clipboard(shell.getDisplay());
        pasteAction = new PasteAction(shell, clipboard);
        ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
        pasteAction.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
        pasteAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
        // Paste is built first because the copy action takes a reference to it.
        copyAction = new CopyAction(shell, clipboard, pasteAction);
        copyAction.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
        copyAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
        moveAction = new MoveAction(shell, viewer);
        renameAction = new ResourceNavigatorRenameAction(shell, viewer.getTree());
        deleteAction = new DeleteResourceAction(shell);
        deleteAction.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
        deleteAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

        // Each Flash action gets a text and, except the lock action, the shell.
        fClassPathAddAction = new ClasspathAddAction("Add to Classpath", shell);
        fClassPathAutoLibAddAction = new ClasspathAutoLibAddAction("Add as Auto Library Folder", shell);
        fClassPathRemoveAction = new ClasspathRemoveAction("Remove from Classpath", shell);
        fBuilderAddAction = new BuilderAddAction("Add Flash Builder", shell);
        fBuilderRemoveAction = new BuilderRemoveAction("Remove Flash Builder", shell);
        fOrganizeImportsAction = new OrganizeImportsAction("Organize Imports", shell);
        fFormatAction = new FormatAction("Format", shell);
        fAddExportAction = new AddExportAction("Add to Export", shell);
        fRemoveExportAction = new RemoveExportAction("Remove from Export", shell);
        fFlashNatureAddAction = new FlashNatureAddAction("Add Flash Nature", shell);
        fFlashNatureRemoveAction = new FlashNatureRemoveAction("Remove Flash Nature", shell);
        fChangeSdkAction = new ChangeSdkAction("Change SDK", shell);
        fLockProjectAction = new LockProjectAction("Lock/Unlock Project");
        fMigrateAction = new MigrateAction("Migrate Project", shell);
        fSetProjectTypeAction = new SetProjectTypeAction("Set Project Type", shell);
        
        // Here the shell comes before the text.
        openPathVariablesAction = new OpenPathVariablesAction(shell, "Configure Path Variables...");
    }

    @Override
    public void updateActionBars() {
        // Syncs the actions with the current selection, including the auto library and path
        // variables actions. The format, organize imports and export actions are refreshed only
        // when the context menu is built.
        IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
        copyAction.selectionChanged(selection);
        pasteAction.selectionChanged(selection);
        deleteAction.selectionChanged(selection);
        moveAction.selectionChanged(selection);
        renameAction.selectionChanged(selection);
        
        fClassPathAddAction.selectionChanged(selection);
        fClassPathAutoLibAddAction.selectionChanged(selection);
        fClassPathRemoveAction.selectionChanged(selection);
        fBuilderAddAction.selectionChanged(selection);
        fBuilderRemoveAction.selectionChanged(selection);
        fFlashNatureAddAction.selectionChanged(selection);
        fFlashNatureRemoveAction.selectionChanged(selection);
        fChangeSdkAction.selectionChanged(selection);
        fLockProjectAction.selectionChanged(selection);
        fMigrateAction.selectionChanged(selection);
        fSetProjectTypeAction.selectionChanged(selection);
        
        openPathVariablesAction.selectionChanged(selection);
    }

    /**
     * Each action field is null until makeActions assigns it.
     */
    private CopyAction copyAction;
    private DeleteResourceAction deleteAction;
    private PasteAction pasteAction;
    private ResourceNavigatorRenameAction renameAction;
    private MoveAction moveAction;
    /**
     * Replaced each time fillActionBars runs.
     */
    private TextActionHandler textActionHandler;
    
    private ClasspathAddAction fClassPathAddAction;
    private ClasspathAutoLibAddAction fClassPathAutoLibAddAction;
    private ClasspathRemoveAction fClassPathRemoveAction;
    private OrganizeImportsAction fOrganizeImportsAction;
    private FormatAction fFormatAction;
    private AddExportAction fAddExportAction;
    private RemoveExportAction fRemoveExportAction;
    private FlashNatureAddAction fFlashNatureAddAction;
    private FlashNatureRemoveAction fFlashNatureRemoveAction;
    private BuilderAddAction fBuilderAddAction;
    private BuilderRemoveAction fBuilderRemoveAction;
    private ChangeSdkAction fChangeSdkAction;
    private MigrateAction fMigrateAction;
    private LockProjectAction fLockProjectAction;
    private SetProjectTypeAction fSetProjectTypeAction;
    
    private OpenPathVariablesAction openPathVariablesAction;
}
