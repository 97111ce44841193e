/*
 * Provides the search dialog page that searches for the element at the current selection. When the
 * page becomes visible, the selection is resolved through SearchHelper into a binding, a build
 * context and a display pattern, which are kept in fields. The selection can be a structured
 * selection holding one CommonNode, or a caret position in an FDT editor. The perform button is
 * enabled only while a build context is known. Pressing it builds a scope from the container's
 * choice, reads the selected Limit-to radio index, and runs an FDTSearchQuery in the foreground
 * under the workbench progress service.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.search.FDTSearchScopeFactory;
import com.mitator.fdt.core.search.IFDTSearchMessages;
import com.mitator.fdt.core.search.IFDTSearchScope;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class FDTSearchPage extends DialogPage implements ISearchPage,
    IFDTSearchMessages {

	public static final String PARTICIPANT_EXTENSION_POINT = "org.eclipse.jdt.ui.queryParticipants"; //$NON-NLS-1$

	public static final String EXTENSION_POINT_ID = "org.eclipse.jdt.ui.JavaSearchPage"; //$NON-NLS-1$

	private Text fPattern;

	/**
	 * Radio buttons created by createLimitTo in the same order as fLimitToText; the index of the
	 * selected button is the search mode passed to the query.
	 */
	private Button[] fLimitTo;

	private String[] fLimitToText = { "All occurrences", "Declarations",
	    "References" };

	private ISearchPageContainer fContainer;

	/**
	 * Binding and build context of the element to search for; initSelections sets both together,
	 * and they keep their earlier values when a later selection yields nothing.
	 */
	private Binding binding;

	private IBuildContext buildContext;

	public boolean performAction() {
		return performNewSearch();
	}

	/**
	 * Always returns true, so the dialog may close once the query has run.
	 */
	private boolean performNewSearch() {
		IFDTSearchScope scope = null;
		FDTSearchScopeFactory factory = FDTSearchScopeFactory.getInstance();
		switch (getContainer().getSelectedScope()) {
		case ISearchPageContainer.WORKSPACE_SCOPE:
			scope = factory.createWorkspaceScope();
			break;
		case ISearchPageContainer.SELECTED_PROJECTS_SCOPE: {
			String[] projectNames = getContainer().getSelectedProjectNames();
			scope = factory.createFDTProjectSearchScope(projectNames);
			break;
		}
		}

		// buildContext is non-null here because updateOKStatus disables the action while it is
		// null, and the query constructor reads its project.
		FDTSearchQuery textSearchJob = new FDTSearchQuery(binding, buildContext,
		    scope, getLimitTo());
		IProgressService progressService = PlatformUI.getWorkbench()
		    .getProgressService();

		// Runs the query on the calling thread under a progress dialog, consistent with
		// FDTSearchQuery.canRunInBackground returning false.
		NewSearchUI.runQueryInForeground(progressService, textSearchJob);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		// fPattern is null until createControl has run, so the selection is read only once the
		// widgets exist; the OK status is updated afterwards so it reflects any build context just
		// found.
		if (visible && (fPattern != null)) {
			initSelections();
		}
		updateOKStatus();
		super.setVisible(visible);
	}

	public boolean isValid() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.
	 * swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 10;
		result.setLayout(layout);

		Control expressionComposite = createExpression(result);
		expressionComposite.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true,
		    false, 2, 1));

		Label separator = new Label(result, SWT.NONE);
		separator.setVisible(false);
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		// Invisible spacer one third of a text line high; for example, with a 15-pixel character
		// height the hint is 5 pixels.
		data.heightHint = convertHeightInCharsToPixels(1) / 3;
		separator.setLayoutData(data);

		Control limitTo = createLimitTo(result);
		limitTo
		    .setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		setControl(result);
		Dialog.applyDialogFont(result);

	}

	private Control createExpression(Composite parent) {
		Composite result = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		result.setLayout(layout);

		// Pattern text
		Label label = new Label(result, SWT.LEFT);
		label.setText("Search for"); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));

		// Read-only because the pattern is only ever filled from the selection, not typed by the
		// user.
		fPattern = new Text(result, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		data.widthHint = convertWidthInCharsToPixels(50);
		fPattern.setLayoutData(data);
		return result;
	}

	/**
	 * The action is enabled exactly when a build context has been resolved from a selection, since
	 * the query cannot be constructed without one.
	 */
	final void updateOKStatus() {
		if (buildContext == null) {
			getContainer().setPerformActionEnabled(false);
		} else {
			getContainer().setPerformActionEnabled(true);
		}
	}

	public void dispose() {
		super.dispose();
	}

	private void initSelections() {
		ISelection sel = getContainer().getSelection();
		SearchHelper.SearchPatternData initData = null;
		if (sel instanceof IStructuredSelection) {
			initData = tryStructuredSelection((IStructuredSelection) sel);
		} else if (sel instanceof ITextSelection) {
			IEditorPart activePart = getActiveEditor();
			if (activePart instanceof IFDTEditor) {
				IFDTEditor editor = (IFDTEditor) activePart;
				ICompilationUnit cu = editor.getCompilationUnit();
				// Without a compilation unit there is no AST to look up, so the method returns
				// early and the earlier field values stay.
				if (cu == null) {
					return;
				}
				// Finds the AST node at the start offset of the text selection.
				CommonNode nodeAt = cu.getAST().getNodeAt(
				    ((TextSelection) sel).getOffset());
				initData = SearchHelper.determineInitValuesFrom(nodeAt);
			}
		}
		// On a null result the previous binding, build context and pattern are kept unchanged.
		if (initData != null) {
			binding = initData.getBinding();
			buildContext = initData.getBuildContext();
			fPattern.setText(initData.getPattern());
		}
	}

	private SearchHelper.SearchPatternData tryStructuredSelection(IStructuredSelection selection) {
		// Only a single-element selection is used; an empty one gives a null first element, which
		// fails the instanceof check and also returns null.
		if (selection == null || selection.size() > 1)
			return null;

		Object o = selection.getFirstElement();
		SearchHelper.SearchPatternData res = null;
		if (o instanceof CommonNode) {
			res = SearchHelper.determineInitValuesFrom((CommonNode) o);
		}
		return res;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.ISearchPage#setContainer(org.eclipse.search.ui.ISearchPageContainer)
	 */
	public void setContainer(ISearchPageContainer container) {
		fContainer = container;
	}

	private ISearchPageContainer getContainer() {
		return fContainer;
	}

	/**
	 * Returns the index of the first selected radio: 0 for all occurrences, 1 for declarations, 2
	 * for references, and -1 if none is selected. With the default selection it returns 2.
	 */
	private int getLimitTo() {
		for (int i = 0; i < fLimitTo.length; i++) {
			if (fLimitTo[i].getSelection())
				return i;
		}
		return -1;
	}

	private Control createLimitTo(Composite parent) {
		Group result = new Group(parent, SWT.NONE);
		result.setText("Limit to");
		// Four equal-width columns for three buttons keep all options on a single row.
		result.setLayout(new GridLayout(4, true));
		fLimitTo = new Button[fLimitToText.length];
		for (int i = 0; i < fLimitToText.length; i++) {
			Button button = new Button(result, SWT.RADIO);
			button.setText(fLimitToText[i]);
			fLimitTo[i] = button;
			// Selects References (index 2) by default.
			button.setSelection(i == 2);
			button.setLayoutData(new GridData());
		}
		return result;
	}

	private IEditorPart getActiveEditor() {
		// When there is no active page, null is returned, so the text-selection branch in
		// initSelections finds no FDT editor.
		IWorkbenchPage activePage = FDTUIPlugin.getActivePage();
		if (activePage != null)
			return activePage.getActiveEditor();
		return null;
	}

}
