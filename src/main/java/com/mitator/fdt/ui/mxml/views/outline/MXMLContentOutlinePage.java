/*
 * Shows an outline tree of the editor's MXML compilation unit, with toolbar toggles that filter
 * it. createControl builds the tree viewer with MXMLContentOutlineProvider and
 * OuterModelLabelProvider. It then schedules a UI job that sets the editor as input, and creates
 * the four check-box actions. The actions and the provider share the
 * ASContentOutlineConfigurationImpl singleton. Toggling an action writes the settings there and
 * refreshes the tree, and getControl copies them back into the check boxes. getControl also
 * reinstalls the listener that opens the source of a selected element.
 */
package com.mitator.fdt.ui.mxml.views.outline;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.OuterModelLabelProvider;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.ICaretUpdateListener;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.views.outline.ASContentOutlineConfigurationImpl;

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

public class MXMLContentOutlinePage extends ContentOutlinePage implements
		ICaretUpdateListener {

	/**
	 * Editor whose compilation unit the outline shows; it is also the tree viewer's input, and its
	 * file is the scheduling rule of the init job.
	 */
	private IFDTEditor fEditor;

	private TreeViewer fTreeViewer;
	private Action fSortAction;
	private Action fHideFieldsAction;
	private Action fHideStaticsAction;
	private Action fHideNonPublicMembersAction;
	private ISelectionChangedListener listener;

	public MXMLContentOutlinePage(IFDTEditor editor) {
		super();
		fEditor = editor;

	}

	public Control getControl() {
		ICompilationUnit compilationUnit = fEditor.getCompilationUnit();
		// Resets the input only when a content provider exists and the unit has a parsed AST;
		// otherwise the tree keeps its current input.
		if (fTreeViewer.getContentProvider() != null && ( compilationUnit != null && compilationUnit.getAST() != null) ){
			fTreeViewer.setInput(fEditor);
		}
		Control ctrl = super.getControl();
		ASContentOutlineConfigurationImpl inst = ASContentOutlineConfigurationImpl
				.getInstance();
		// Each action is null until createControl has run makeActions, hence these checks.
		if (fSortAction != null) {
			// sort type 1 means alphabetical
			fSortAction
					.setChecked(inst.getSortType() == 1);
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
		// Selecting an outline element opens its source. An empty selection clears the editor's
		// highlight range. Each call to this method replaces the listener of the call before.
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
						// Outline selections are structured, so only the first selected element is
						// opened.
						Object o = ((IStructuredSelection) selection).getFirstElement();

						if (o instanceof IOuterModelElement) {
							IOuterModelElement node = (IOuterModelElement) o;
							node
									.performActionOnSource(
											UIActions.OPEN_EDITOR, fEditor
													.getCompilationUnit().getBuildContext());
						}
					} catch (Throwable t) {
						// Any failure while opening, such as a null compilation unit, is logged
						// rather than thrown into the viewer's event handling.
						FDTUIPlugin.log(t);
					}
				}
			}
		};
		addSelectionChangedListener(listener);
		return ctrl;
	}

	public void createControl(Composite parent) {
		// With no parent, no viewer is created, so fTreeViewer stays null and no actions are made.
		if (parent == null) {
			return;
		}
		
		super.createControl(parent);

		fTreeViewer = getTreeViewer();
		
		// The provider gets the same configuration singleton that updateConfig writes, so toolbar
		// changes take effect on the next refresh.
		fTreeViewer.setContentProvider(new MXMLContentOutlineProvider(fEditor,
				ASContentOutlineConfigurationImpl.getInstance()));
		fTreeViewer.setLabelProvider(new OuterModelLabelProvider());
		// ContentOutlinePage passes tree selections on to its own listeners through this
		// registration, which is how the listener installed by getControl receives them.
		fTreeViewer.addSelectionChangedListener(this);
		
		// Setting the input is deferred to a UI-thread job. As a system job it is hidden from
		// progress views, and DECORATE gives it low priority. The editor file as rule keeps it
		// from running at the same time as jobs holding a conflicting rule.
		UIJob job = new UIJob("Init Outline") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if ( fTreeViewer.getContentProvider() != null ){
					fTreeViewer.setInput(fEditor);
				}
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.DECORATE);
		job.setSystem(true);
		job.setRule(fEditor.getEditorFile());
		job.schedule();
		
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
		// The toolbar flips a check-box action's state before run is called, so updateConfig reads
		// the new value; the refresh then rebuilds the tree through the provider.
		fSortAction = new Action("Sort", Action.AS_CHECK_BOX) {
			public void run() {
				updateConfig();
				fTreeViewer.refresh();
			}
		};
		fSortAction.setToolTipText("Sort");
		fSortAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/alphab_sort_co.gif")); //$NON-NLS-1$

		fHideFieldsAction = new Action("Hide Fields", Action.AS_CHECK_BOX) {
			public void run() {
				updateConfig();
				fTreeViewer.refresh();
			}
		};
		fHideFieldsAction.setToolTipText("Hide Fields");
		fHideFieldsAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/fields_co.gif")); //$NON-NLS-1$

		fHideStaticsAction = new Action("Hide Statics", Action.AS_CHECK_BOX) {
			public void run() {
				updateConfig();
				fTreeViewer.refresh();
			}
		};
		fHideStaticsAction.setToolTipText("Hide Statics");
		fHideStaticsAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/static_co.gif")); //$NON-NLS-1$

		fHideNonPublicMembersAction = new Action("Hide Private Members",
				Action.AS_CHECK_BOX) {
			public void run() {
				updateConfig();
				fTreeViewer.refresh();
			}
		};
		fHideNonPublicMembersAction.setToolTipText("Hide Private Members");
		fHideNonPublicMembersAction
				.setImageDescriptor(FDTPluginImages
						.getImageDescriptor("icons/full/elcl16/HidePrivateMembers.gif")); //$NON-NLS-1$

	}

	/**
	 * Writes all four check states, not just the toggled one; the sort type becomes 1 when sorting
	 * is checked and 0 otherwise.
	 */
	protected void updateConfig() {
		ASContentOutlineConfigurationImpl inst = ASContentOutlineConfigurationImpl
				.getInstance();
		inst.setFieldsHidden(fHideFieldsAction.isChecked());
		inst.setHideNonPublicMembers(fHideNonPublicMembersAction.isChecked());
		inst.setHideStatics(fHideStaticsAction.isChecked());
		inst.setSortType(fSortAction.isChecked() ? 1 : 0);
	}

	private void addActions() {
		IActionBars bars = getSite().getActionBars();

		bars.getToolBarManager().add(fSortAction);
		bars.getToolBarManager().add(fHideFieldsAction);
		bars.getToolBarManager().add(fHideStaticsAction);
		bars.getToolBarManager().add(fHideNonPublicMembersAction);
	}

	/**
	 * Answers true for delayed caret updates, but onCaretUpdated is empty, so caret moves change
	 * nothing in the outline.
	 */
	public boolean isDelayedCaretUpdated() {
		return true;
	}

	public void onCaretUpdated() {
	}

}
