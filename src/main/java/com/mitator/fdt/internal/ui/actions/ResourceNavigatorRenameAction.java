/*
 * Renames the one selected, existing workspace resource through a rename refactoring wizard. The
 * action is enabled by updateSelection only for a single existing resource, and run checks this
 * again before calling refactor. refactor asks to save unsaved editors, then waits until the
 * project is built, checks that the resource is not locked, and calls startRenameWizard. That
 * method chooses a type rename for classpath files whose source is modifiable, a package rename
 * for package folders, or a plain resource rename, and refreshes the explorer afterwards. The
 * two-argument constructor also sets up a tree editor that createParent uses to place a composite
 * over the first selected tree item.
 */
package com.mitator.fdt.internal.ui.actions;

import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.RenameResourceProcessor;
import com.mitator.fdt.core.refactoring.RenameTypeProcessor;
import com.mitator.fdt.core.refactoring2.RenamePackageProcessor;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.internal.ui.refactoring.RenameResourceWizard;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
import com.mitator.fdt.ui.util.LockedDialog;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class ResourceNavigatorRenameAction extends SelectionListenerAction {
	/**
	 * Created only by the constructor that takes a tree, so createParent needs that constructor.
	 */
	private TreeEditor treeEditor;

	private Tree navigatorTree;

	/**
	 * Parent shell for the refactoring wizard.
	 */
	private Shell fShell;

	/**
	 * The id of this action.
	 */
	public static final String ID = PlatformUI.PLUGIN_ID
			+ ".RenameResourceAction";//$NON-NLS-1$
	/**
	 * Only stored and returned; nothing else in this class reads it.
	 */
	private String[] modelProviderIds;

	/**
	 * Creates a new <code>RenameResourceAction</code>. The action creates a
	 * dialog using the <code>shell</code> parameter.
	 * 
	 * @param shell
	 *            The <code>Shell</code> to use when creating the
	 *            <code>RenameDialog</code>.
	 */
	public ResourceNavigatorRenameAction(Shell shell) {
		super(IDEWorkbenchMessages.RenameResourceAction_text);
		fShell = shell;
		setToolTipText(IDEWorkbenchMessages.RenameResourceAction_toolTip);

		setId(ID);

		// Attaches the standard workbench help context for resource renaming.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				"org.eclipse.ui.ide.rename_resource_action_context");
	}

	public ResourceNavigatorRenameAction(Shell shell, Tree tree) {
		this(shell);
		this.fShell = shell;
		this.navigatorTree = tree;
		// Editor bound to the navigator tree; createParent positions composites with it.
		this.treeEditor = new TreeEditor(tree);
	}

	Composite createParent() {
		Tree tree = getTree();
		Composite result = new Composite(tree, SWT.NONE);
		TreeItem[] selectedItems = tree.getSelection();

		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.grabHorizontal = true;
		// Anchors the composite to the first selected item, so the tree must have at least one
		// selected item when this is called.
		treeEditor.setEditor(result, selectedItems[0]);

		return result;
	}

	private Tree getTree() {
		return this.navigatorTree;
	}

	/*
	 * (non-Javadoc) Method declared on IAction.
	 */
	@Override
	public void run() {

		IResource currentResource = getCurrentResource();

		// Checked again because the resource may no longer exist since the selection was last
		// evaluated.
		if (currentResource == null || !currentResource.exists())
			return;

		refactor(currentResource, null);

		super.run();
	}

	private IResource getCurrentResource() {
		List resources = getSelectedResources();
		// Zero or several selected resources both yield null, which disables the action and makes
		// run do nothing.
		if (resources.size() == 1) {
			return (IResource) resources.get(0);
		}
		return null;
	}

	/**
	 * The <code>RenameResourceAction</code> implementation of this
	 * <code>SelectionListenerAction</code> method ensures that only one
	 * resource is selected and that that resource exists.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// Multi-selection is rejected before the superclass evaluates the selection.
		if (selection.size() > 1)
			return false;

		if (!super.updateSelection(selection))
			return false;

		IResource currentResource = getCurrentResource();
		if (currentResource == null || !currentResource.exists())
			return false;

		return true;
	}

	public String[] getModelProviderIds() {
		return modelProviderIds;
	}

	public void setModelProviderIds(String[] strings) {
		modelProviderIds = strings;
	}

	/**
	 * Starts the refactoring for the given resource after all editors are
	 * saved and the project is built.
	 * 
	 * @param resource
	 *            the resource handle to be renamed
	 */
	private void refactor(final IResource resource, IPath path) {

		// If the user declines to save, the rename is abandoned without any message.
		if (!saveAllEditors()) {
			return;
		}

		FDTUIPlugin.runAfterProjectIsBuildInUIThread("Rename",
				resource.getProject(), true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor pm)
							throws InvocationTargetException,
							InterruptedException {

						// A locked resource ends the operation here, inside the deferred runnable,
						// so the wizard is never opened.
						if (!LockedDialog.isNotLocked("Rename refactoring",
								resource)) {
							return;
						}
						startRenameWizard(resource);
					}
				});

	}

	private void startRenameWizard(final IResource resource) {
		// The title stays empty in every branch and is passed to the wizard operation as is.
		String title = "";
		RenameProcessor processor = null;
		if (resource instanceof IFile) {
			IFile file = (IFile) resource;

			IFlashFile flashFile = file
					.getAdapter(IFlashFile.class);

			// Files outside the classpath always get a plain resource rename.
			if (flashFile.isBelongToClasspath()) {
				ICompilationUnit cu = file
						.getAdapter(ICompilationUnit.class);
				
				// A type rename needs a compilation unit with an AST whose master model reports
				// the source as modifiable; for example, a classpath file whose model reports
				// unmodifiable source falls through to a plain resource rename.
				if (cu != null && cu.getAST() != null && ((Boolean) cu.getAST().getMasterModel()
						.performActionOnSource(
								CoreActions.IS_SOURCE_MODIFICABLE,
								cu.getBuildContext())).booleanValue()) {
					processor = new RenameTypeProcessor(cu.getAST().getMasterModel().getDeclarationBinding(), file);
				}
				else {
					processor = new RenameResourceProcessor(resource);
				}
			} else
				processor = new RenameResourceProcessor(resource);
		} else if (resource instanceof IFolder) {
			IFolder folder = (IFolder) resource;

			IFlashFolder flashFolder = folder.getAdapter(IFlashFolder.class);
			// Package folders are renamed as packages, so code that refers to them can be updated;
			// any other folder is renamed as a plain resource.
			if (flashFolder.isPackage()) {
				processor = new RenamePackageProcessor(folder);
			} else
				processor = new RenameResourceProcessor(folder);
		} else
			processor = new RenameResourceProcessor(resource);

		if (processor != null) {
			Refactoring refactoring = new RenameRefactoring(processor);
			RenameResourceWizard wizard = new RenameResourceWizard(
					refactoring);
			RefactoringWizardOpenOperation op = new RefactoringWizardOpenOperation(
					wizard);
			try {
				op.run(fShell, title);
			} catch (InterruptedException e) {
				// Do nothing. Operation has been canceled by user.
			}
		}
		
		// Runs whether the wizard finished or was cancelled.
		FlashExplorer.refreshAll();
	}

	private boolean saveAllEditors() {
		IFDTEditorRepository tools = FDTUIServices.instance()
				.getEditorRepository();
		// The question is only asked when at least one editor has unsaved changes.
		if (!tools.areAllEditorsSaved()) {
			boolean saveAll = MessageDialog
					.openQuestion(
							FDTUIPlugin.getActiveWorkbenchShell(),
							"Save unsaved editors?",
							"Refactoring is not possible as there are unsaved changes.\nSave all unsaved actionscript editors?");
			if (!saveAll)
				return false;
			tools.saveAllEditors();
		}
		return true;
	}

}
