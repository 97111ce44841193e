/*
 * A modal dialog that shows a project's resources in a filtered tree and returns the items the
 * user picks. open builds the shell, label, tree viewer and an OK/Cancel row, then pumps events
 * until the shell is disposed, so it returns only after the dialog closes. Subclasses supply the
 * title, label text, viewer filter and the rule that decides whether OK is enabled for a
 * selection. setProject must be called before open because the project is the viewer's input, and
 * after open returns getSelectedItems holds what was selected when OK was pressed.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.ui.util.SWTUtil;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * Abstract dialog base class for selecting resources of a project,
 * e.g. AutoLibFolder selections
 */
public abstract class AbstractResourceSelectDialog extends Dialog {

	private Shell dialogShell;
	/**
	 * Public, so subclasses and callers can reach the tree, for example from autoSelect.
	 */
	public TreeViewer viewer;
	private Label label1;
	private Button button1;
	protected Button ok_btn;
	private Composite composite1;
	protected IProject fProject;
	
	/**
	 * Collected selection, recreated empty on each open and filled only by the OK button.
	 */
	private List<Object> fResult;

	public AbstractResourceSelectDialog(Shell parent) {
		super(parent);
	}

	public AbstractResourceSelectDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		fResult = new ArrayList<Object>();
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText(getShellTitle());
		dialogShell.setLayout(new GridLayout());
		dialogShell.layout();
		dialogShell.pack();
		// The fixed 400x300 size overrides the packed size, and the shell is centred at that size.
		dialogShell.setSize(400, 300);
		
		SWTUtil.centerShell(parent, dialogShell);

		// Despite its name, this layout data makes the tree viewer fill and grab the spare space.
		GridData button1LData = new GridData();
		button1LData.grabExcessHorizontalSpace = true;
		button1LData.grabExcessVerticalSpace = true;
		button1LData.horizontalAlignment = GridData.FILL;
		button1LData.verticalAlignment = GridData.FILL;
		label1 = new Label(dialogShell, SWT.NONE);
		GridData label1LData = new GridData();
		label1LData.horizontalAlignment = GridData.FILL;
		label1.setLayoutData(label1LData);
		label1.setText(getLabelText());
		viewer = new TreeViewer(dialogShell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.PUSH | SWT.CENTER);
		WorkbenchContentProvider contentProvider = new WorkbenchContentProvider();
		viewer.getControl().setLayoutData(button1LData);
		// Runs before the OK button exists; the selection listener it adds touches ok_btn only on
		// later selection changes.
		configureAndFillViewer(contentProvider);
		composite1 = new Composite(dialogShell, SWT.NONE);
		GridLayout composite1Layout = new GridLayout();
		composite1Layout.numColumns = 2;
		composite1Layout.makeColumnsEqualWidth = true;
		composite1Layout.marginWidth = 0;
		composite1Layout.marginHeight = 0;
		GridData composite1LData = new GridData();
		composite1LData.horizontalAlignment = GridData.END;
		composite1.setLayoutData(composite1LData);
		composite1.setLayout(composite1Layout);
		// OK starts out enabled and is disabled only once a selection change fails
		// isSelectionAppropiate.
		ok_btn = new Button(composite1, SWT.PUSH | SWT.CENTER);
		GridData ok_btnLData = new GridData();
		ok_btnLData.horizontalAlignment = GridData.FILL;
		ok_btn.setLayoutData(ok_btnLData);
		ok_btn.setText("OK");
		ok_btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection s = (IStructuredSelection)viewer.getSelection();
				// Copies every selected element in selection order before closing, since the
				// viewer is disposed along with the shell.
				for (Iterator i = s.iterator(); i.hasNext(); )
					fResult.add(i.next());
				dialogShell.close();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		button1 = new Button(composite1, SWT.PUSH | SWT.CENTER);
		GridData button1LData1 = new GridData();
		button1LData1.horizontalAlignment = GridData.FILL;
		button1LData1.widthHint = 100;
		button1.setLayoutData(button1LData1);
		button1.setText("Cancel");
		button1.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Closes without touching fResult, so a cancelled dialog yields an empty list, and
				// closing from the title bar does the same.
				dialogShell.close();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		dialogShell.open();
		// Runs after the shell is shown and both buttons exist, so a subclass can preset a
		// selection and have the OK state follow it.
		autoSelect();
		Display display = dialogShell.getDisplay();
		// Blocks the caller until either button or the window's close box disposes the shell.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Hook for subclasses to preselect items; does nothing by default.
	 */
	protected void autoSelect() {
		
	}
	
	protected void configureAndFillViewer(IContentProvider contentProvider) {
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(new FlashExplorerLabelProvider());
		// The content and label providers are set before the input, so the tree can build its top
		// level from fProject.
		viewer.setInput(fProject);
		viewer.addFilter(getFilter());
		viewer.expandToLevel(1);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				ok_btn.setEnabled(isSelectionAppropiate(selection));
			}
		});
	}
	
	public void setProject(IProject project) {
		fProject = project;
	}
	
	@SuppressWarnings("rawtypes")
	public List getSelectedItems() {
		// Null before the first open, and empty if the dialog was cancelled.
		return fResult;
	}
	
	protected abstract boolean isSelectionAppropiate(IStructuredSelection selection);
	protected abstract ViewerFilter getFilter();
	protected abstract String getLabelText();
	protected abstract String getShellTitle();

}
