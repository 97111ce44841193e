/*
 * Shows a modal, resizable tree of workspace resources, filtered for the current project, and lets
 * the user choose one folder as the default output folder. setProject must be called before open,
 * because open passes fProject to the filter and reads its workspace as the tree input. open
 * builds the widgets, then runs its own event loop and returns only after the shell is disposed by
 * OK, Cancel or the window close. The chosen container is then read with getContainer.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.internal.ui.filters.OutputFolderFilter;
import com.mitator.fdt.ui.util.SWTUtil;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.WorkbenchContentProvider;

public class ProjectFolderSelectDialog extends org.eclipse.swt.widgets.Dialog 
{
	private org.eclipse.swt.widgets.Label	label;
	private org.eclipse.swt.widgets.Composite	composite1;
	private org.eclipse.swt.widgets.Button	ok_btn, button1;
	public	TreeViewer			viewer;
	private IProject			fProject;
	/**
	 * Stays null until OK is pressed and is not reset by open, so a later Cancel leaves the
	 * previous choice in place.
	 */
	protected IContainer			result;
	private Shell			dialogShell;

	public ProjectFolderSelectDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() 
	{
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		
		dialogShell.setText("Folder selection");
		
		dialogShell.setLayout(new GridLayout());
		dialogShell.layout();
		dialogShell.pack();
		// The fixed 400 by 300 size overrides the size computed by pack; the shell is then centred
		// on the parent.
		dialogShell.setSize(400, 300);

		SWTUtil.centerShell(parent, dialogShell);
					
		{
			// This fill-and-grab layout data ends up on the tree control, so the tree takes all
			// spare space when the shell is resized.
			GridData button1LData = new GridData();
			button1LData.grabExcessHorizontalSpace = true;
			button1LData.grabExcessVerticalSpace = true;
			button1LData.horizontalAlignment = GridData.FILL;
			button1LData.verticalAlignment = GridData.FILL;
			
			/* label */
			label = new org.eclipse.swt.widgets.Label(dialogShell, 0);
			
			GridData label1LData = new GridData();
			label1LData.horizontalAlignment = GridData.FILL;
			label.setLayoutData(label1LData);
			label.setText("Select a default output folder for the project.");
			
			/* viewer */
			viewer = new TreeViewer(dialogShell, 16780040);
			
			viewer.setContentProvider (new  WorkbenchContentProvider());		
			viewer.setLabelProvider(new FlashExplorerLabelProvider());
			viewer.addFilter(new OutputFolderFilter(fProject));
			viewer.getControl().setLayoutData(button1LData);
			viewer.setInput(fProject.getWorkspace());
			// Opens the tree two levels deep, so the user does not start from a fully collapsed
			// view.
			viewer.expandToLevel(2);
			
			/* composite1 */
			{
				composite1 = new org.eclipse.swt.widgets.Composite(dialogShell,SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 2;
				// Equal columns keep OK and Cancel the same width, so Cancel's width hint of 100
				// also sizes the OK button, which fills its column.
				composite1Layout.makeColumnsEqualWidth = true;
				composite1Layout.marginWidth = 0;
				composite1Layout.marginHeight = 0;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.END;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				
								
				/* ok_btn */
				{
					ok_btn = new org.eclipse.swt.widgets.Button(composite1, SWT.PUSH	| SWT.CENTER);
					GridData ok_btnLData = new GridData();
					ok_btnLData.horizontalAlignment = GridData.FILL;
					ok_btn.setLayoutData(ok_btnLData);
					ok_btn.setText("OK");
					ok_btn.addSelectionListener(
						new org.eclipse.swt.events.SelectionListener() {
							public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {}

							public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
											// With nothing selected the first element is null and
											// result becomes null; a selected element that is not
											// a container would fail this cast.
											IStructuredSelection s = (IStructuredSelection) viewer.getSelection();
										result = (IContainer)s.getFirstElement();
											dialogShell.close();
										}
									});
					}
										
									/* button1 */
									{
										button1 = new org.eclipse.swt.widgets.Button(composite1,SWT.PUSH	| SWT.CENTER);
										GridData button1LData1 = new GridData();
										button1LData1.horizontalAlignment = GridData.FILL;
										button1LData1.widthHint = 100;
										button1.setLayoutData(button1LData1);
										button1.setText("Cancel");
										button1.addSelectionListener(
											new org.eclipse.swt.events.SelectionListener() {
												public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {}

												public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
																dialogShell.close();
															}
														});
													}
												}
											}
					
		/* open dialog */						
		dialogShell.open();

		Display display = dialogShell.getDisplay();
		// Blocks the caller by dispatching UI events until OK, Cancel or the close box disposes
		// the shell.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
	}
	
	public void setProject(IProject p) {
		fProject = p;
	}
	
	public IContainer getContainer() {
		return result;
	}	
}
