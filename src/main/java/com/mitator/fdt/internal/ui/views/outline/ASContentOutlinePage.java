/*
 * Shows an outline tree of the editor's compilation unit and keeps it in step with a shared
 * outline configuration. createControl builds the tree viewer with a content provider given the
 * editor and the configuration singleton, schedules a UI job to load the input, and adds four
 * check-box toolbar actions. getControl reloads the input once an AST exists, copies the
 * configuration into the actions' check states, and registers a fresh selection listener that
 * moves the editor to a chosen declaration. Each action writes all four check states back to the
 * configuration and refreshes the tree. createControl must run before getControl, which
 * dereferences the viewer it creates.
 */
package com.mitator.fdt.internal.ui.views.outline;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ICaretUpdateListener;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.views.outline.ASContentOutlineConfigurationImpl;
import com.mitator.fdt.ui.views.outline.ASContentOutlineProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class ASContentOutlinePage extends ContentOutlinePage implements
		ICaretUpdateListener {

	private IFDTEditor fEditor;

	private TreeViewer fTreeViewer;

	private Action fSortAction;

	private Action fHideFieldsAction;

	private Action fHideStaticsAction;

	private Action fHideNonPublicMembersAction;

	private ISelectionChangedListener listener;

	public ASContentOutlinePage(IFDTEditor editor) {
		super();
		fEditor = editor;
	}

	/**
	 * The input is set only when a content provider is installed and the editor has both a
	 * compilation unit and an AST; otherwise the tree keeps its previous input. The action fields
	 * are null-checked because makeActions creates them during createControl.
	 */
	public Control getControl() {
		ICompilationUnit rootModel = fEditor.getCompilationUnit();
		if (fTreeViewer.getContentProvider() != null && rootModel != null
				&& rootModel.getAST() != null) {
			fTreeViewer.setInput(fEditor);
		}
		Control ctrl = super.getControl();
		ASContentOutlineConfigurationImpl inst = ASContentOutlineConfigurationImpl
				.getInstance();
		if (fSortAction != null) {
			// Only a sort type of exactly 1 checks the action, matching updateConfig, which writes
			// 1 when checked and 0 when not; a stored 0 leaves it unchecked.
			fSortAction.setChecked(inst.getSortType() == 1);
		}
		if (fHideFieldsAction != null) {
			fHideFieldsAction.setChecked(inst.getFieldsHidden());
		}
		if (fHideNonPublicMembersAction != null) {
			fHideNonPublicMembersAction.setChecked(inst
					.getNonPublicMembersHidden());
		}
		if (fHideStaticsAction != null) {
			fHideStaticsAction.setChecked(inst.getStaticsHidden());
		}
		// Only declarations move the editor, to the offset and length of their name. Any other
		// node leaves the editor unchanged, and an empty selection clears the highlight range.
		// Each call to this method replaces the listener of the call before.
		if (listener != null) {
			removeSelectionChangedListener(listener);
		}
		listener = new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				if (selection.isEmpty()) {
					fEditor.resetHighlightRange();
				} else {
					try {
						Object element = ((IStructuredSelection) selection)
								.getFirstElement();
						if (element instanceof INode) {
							INode node = (INode) element;
							if (node instanceof IDeclaration) {
								IDeclaration decl = (IDeclaration) node;
								IName name = decl.getDeclarationName();
								// A null declaration name throws here, and the catch below logs it
								// instead of letting it reach the viewer.
								fEditor.selectAndReveal(name.getOffset(), name.getLength());
							}
						}
					} catch (Throwable t) {
						FDTUIPlugin.log(t);
					}
				}
			}

		};
		addSelectionChangedListener(listener);
		return ctrl;
	}

	/**
	 * @see IPageBookViewPage#createControl
	 */
	public void createControl(Composite parent) {
		// With a null parent nothing is built, so the viewer and the actions stay unset.
		if (parent == null)
			return;
		super.createControl(parent);

		fTreeViewer = getTreeViewer();
		fTreeViewer
				.setContentProvider(new ASContentOutlineProvider(fEditor,
						ASContentOutlineConfigurationImpl.getInstance()));
		fTreeViewer.setLabelProvider(new FDTLabelProvider());
		// The page listens to its own viewer so that ContentOutlinePage can forward viewer
		// selections to listeners added with addSelectionChangedListener, such as the one from
		// getControl.
		fTreeViewer.addSelectionChangedListener(this);
		// Loads the input later on the UI thread rather than during control creation.
		UIJob modelJob = new UIJob("Init Outline") {

			public IStatus runInUIThread(IProgressMonitor monitor) {

				if (fTreeViewer.getContentProvider() != null)
					fTreeViewer.setInput(fEditor);

				return Status.OK_STATUS;
			}
		};
		modelJob.setPriority(Job.DECORATE);
		// As a system job it is kept out of the progress UI; the editor file as scheduling rule
		// keeps it from running alongside other jobs holding a conflicting rule on that file.
		modelJob.setSystem(true);
		modelJob.setRule(fEditor.getEditorFile());
		modelJob.schedule();
		// makeActions must come before addActions, which adds the action fields to the toolbar and
		// would otherwise add nulls.
		makeActions();
		addActions();
		setHelpContextIDs();
	}

	private void setHelpContextIDs() {
		IWorkbenchHelpSystem helpSystem = getSite().getWorkbenchWindow()
				.getWorkbench().getHelpSystem();
		helpSystem.setHelp(fTreeViewer.getControl(), FDTUIPlugin.ID_PLUGIN
				+ ".fdtHelp");
	}

	private void makeActions() {
		fSortAction = new Action("Sort", Action.AS_CHECK_BOX) {
			public void run() {
				// Writes every action's state, not just this one, then refresh rebuilds the tree
				// through the content provider that was given the same configuration instance.
				updateConfig();
				ASContentOutlinePage.this.fTreeViewer.refresh();
			}
		};
		fSortAction.setToolTipText("Sort");
		fSortAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/alphab_sort_co.gif"));
		fHideFieldsAction = new Action("Hide Fields", Action.AS_CHECK_BOX) {
			public void run() {
				updateConfig();
				ASContentOutlinePage.this.fTreeViewer.refresh();
			}
		};
		fHideFieldsAction.setToolTipText("Hide Fields");
		fHideFieldsAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/fields_co.gif"));
		fHideStaticsAction = new Action("Hide Statics", Action.AS_CHECK_BOX) {
			public void run() {
				updateConfig();
				ASContentOutlinePage.this.fTreeViewer.refresh();
			}
		};
		fHideStaticsAction.setToolTipText("Hide Statics");
		fHideStaticsAction
				.setImageDescriptor(FDTPluginImages
						.getImageDescriptor("icons/full/elcl16/static_co.gif"));
		fHideNonPublicMembersAction = new Action("Hide Private Members",
				Action.AS_CHECK_BOX) {

			public void run() {
				updateConfig();
				ASContentOutlinePage.this.fTreeViewer.refresh();
			}

		};
		fHideNonPublicMembersAction.setToolTipText("Hide Private Members");
		fHideNonPublicMembersAction
				.setImageDescriptor(FDTPluginImages
						.getImageDescriptor("icons/full/elcl16/HidePrivateMembers.gif"));
	}

	/**
	 * Copies all four check states into the configuration singleton; sort is stored as 1 when
	 * checked and 0 otherwise.
	 */
	protected void updateConfig() {
		ASContentOutlineConfigurationImpl inst = ASContentOutlineConfigurationImpl
				.getInstance();
		inst.setFieldsHidden(fHideFieldsAction.isChecked());
		inst.setHideNonPublicMembers(fHideNonPublicMembersAction.isChecked());
		inst.setHideStatics(fHideStaticsAction.isChecked());
		inst.setSortType(fSortAction.isChecked() ? 1 : 0);
	}

	/**
	 * Toolbar items appear in the order added: Sort, Hide Fields, Hide Statics, Hide Private
	 * Members.
	 */
	private void addActions() {
		IActionBars actionBars = getSite().getActionBars();
		actionBars.getToolBarManager().add(fSortAction);
		actionBars.getToolBarManager().add(fHideFieldsAction);
		actionBars.getToolBarManager().add(fHideStaticsAction);
		actionBars.getToolBarManager().add(fHideNonPublicMembersAction);
	}

	/**
	 * Answers true on every call.
	 */
	public boolean isDelayedCaretUpdated() {
		return true;
	}

	public void onCaretUpdated() {
	}
}
