/*
 * Lets the user add project references through a modal tree over the workspace root. The tree
 * lists only projects that are neither the current project nor already referenced by the
 * classpath. The inner content provider reads baseClasspath and fProject from the enclosing
 * dialog; if setProject was not called, fProject is null and no project is excluded as the current
 * one. open blocks in its own event loop until the shell is disposed, and getSelectedItems then
 * returns what OK collected.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IBaseClasspath;
import com.mitator.fdt.ui.util.SWTUtil;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.misc.ContainerContentProvider;

public class ProjectsSelectDialog extends org.eclipse.swt.widgets.Dialog 
{
	private org.eclipse.swt.widgets.Label	label1;
	private org.eclipse.swt.widgets.Composite	composite1;
	private org.eclipse.swt.widgets.Button	ok_btn, button1;
	public	TreeViewer			viewer;
	private Shell			dialogShell;
	private IProject		fProject;
	/**
	 * Recreated empty on each open, so Cancel or closing the window yields an empty list rather
	 * than the previous selection.
	 */
	private List<Object>	fResult;
	private final IBaseClasspath baseClasspath;

	public ProjectsSelectDialog(Shell parent, int style,IBaseClasspath baseClasspath) {
		super(parent, style);
		this.baseClasspath=baseClasspath;
	}

	public void open() {
		fResult = new ArrayList<Object>();
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		dialogShell.setText("Add Project References");

		dialogShell.setLayout(new GridLayout());
		dialogShell.layout();
		dialogShell.pack();
		// The fixed 400 by 300 size replaces the packed size before the shell is centred on the
		// parent.
		dialogShell.setSize(400, 300);

		SWTUtil.centerShell(parent, dialogShell);

		{
			GridData button1LData = new GridData();
			button1LData.grabExcessHorizontalSpace = true;
			button1LData.grabExcessVerticalSpace = true;
			button1LData.horizontalAlignment = GridData.FILL;
			button1LData.verticalAlignment = GridData.FILL;

			/* label */
			label1 = new org.eclipse.swt.widgets.Label(dialogShell, 0);

			GridData label1LData = new GridData();
			label1LData.horizontalAlignment = GridData.FILL;
			label1.setLayoutData(label1LData);
			label1.setText("Select one or more Projects References.");

			/* viewer */
			viewer = new TreeViewer(dialogShell, 16780042);

			viewer.setContentProvider(new ContainerContentProvider2());
			viewer.setLabelProvider(new FlashExplorerLabelProvider());
			
			viewer.getControl().setLayoutData(button1LData);
			// The workspace root is the input, so its members are what ContainerContentProvider2
			// filters into the visible projects.
			viewer.setInput(FDTCorePlugin.getWorkspace().getRoot());
			viewer.expandToLevel(2);

			/* composite1 */
			{
				composite1 = new org.eclipse.swt.widgets.Composite(dialogShell,SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 2;
				composite1Layout.makeColumnsEqualWidth = true;
				composite1Layout.marginWidth = 0;
				composite1Layout.marginHeight = 0;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.END;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);

				/* ok_btn */
				{
					ok_btn = new org.eclipse.swt.widgets.Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData ok_btnLData = new GridData();
					ok_btnLData.horizontalAlignment = GridData.FILL;
					ok_btn.setLayoutData(ok_btnLData);
					ok_btn.setText("OK");
					ok_btn.addSelectionListener(
						new org.eclipse.swt.events.SelectionListener() {
							public void widgetDefaultSelected(
								org.eclipse.swt.events.SelectionEvent e) {
							}

							public void widgetSelected(
								org.eclipse.swt.events.SelectionEvent e) {
								IStructuredSelection s = (IStructuredSelection) viewer.getSelection();
								// Copies every selected element into fResult; with this content
								// provider the only elements shown are projects.
								for (Iterator i = s.iterator(); i.hasNext();) {
									fResult.add(i.next());
								}
								dialogShell.close();
							}
						});
				}

				/* button1 */
				{
					button1 = new org.eclipse.swt.widgets.Button(composite1,SWT.PUSH | SWT.CENTER);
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
		while (!dialogShell.isDisposed()) {
			// Sleeps when no event is pending, so waiting for the dialog does not spin the CPU.
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	public void setProject(IProject p) {
		fProject = p;
	}

	/**
	 * Returns the elements gathered by the last OK; it is null before the first open.
	 */
	public List getSelectedItems() {
		return fResult;
	}

	/**
	 * Narrows the inherited container provider to projects only, and prunes any container already
	 * registered as a project reference.
	 */
	public class ContainerContentProvider2 extends ContainerContentProvider {
		
		public Object[] getChildren(Object element) {
			if (element instanceof IContainer) {
				IContainer container = (IContainer) element;
				// A container whose project-relative path is listed as a project reference is
				// shown with no children.
				if (baseClasspath.isProjectReference(container.getProjectRelativePath()
						.toString())) {
					return new Object[] {};
				}
				// Inaccessible containers, such as closed projects, get no children.
				if (container.isAccessible()) {
					try {
						List<IResource> children = new ArrayList<IResource>();
						IResource[] members = container.members();
						for (int i = 0; i < members.length; i++) {
							// Only project members pass. From a workspace root holding projects A
							// (current), B (already referenced) and C, only C is returned, and
							// folders and files inside a project are never listed.
							if (members[i] instanceof IProject) {
								if (!members[i].equals(fProject)) {
									if (!baseClasspath.isProjectReference(members[i]
											.getName())) {
										children.add(members[i]);
									}
								}
							}
						}
						return children.toArray();
					} catch (CoreException e) {
						// members could not be read: fall through to an empty result
					}
				}
			}

			// A failure reading members() or a non-container element ends here with an empty
			// array.
			return new Object[] {};
		}
	}

}
