/*
 * A modal SWT dialog that lets the user pick one or more folders of one project to add as source
 * folders. The tree viewer's input is the project's parent, and the nested content provider
 * filters each level: among projects only the dialog's own project is kept, only containers are
 * kept, and folders the IBaseClasspath already reports as source folders are hidden. setProject
 * must be called before open, because open dereferences fProject when it sets the viewer input.
 * open blocks in its own event loop until the shell is disposed. OK copies the selection into
 * fResult, which getSelectedItems returns afterwards, while Cancel leaves it empty.
 */
package com.mitator.fdt.internal.ui.dialogs;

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
import org.eclipse.ui.internal.ide.misc.ContainerContentProvider;

public class SourceFolderSelectDialog extends Dialog {

	private Shell dialogShell;
	public TreeViewer viewer;
	private Label label1;
	private Button button1;
	private Button ok_btn;
	private Composite composite1;
	private IProject fProject;

	private List<Object> fResult;

	public class ContainerContentProvider2 extends ContainerContentProvider {

		/**
		 * A container that is already a source folder gets no children, so it cannot be expanded.
		 * Otherwise its members are filtered, and an inaccessible container or a CoreException
		 * from members falls through to the empty array at the end.
		 */
		public Object[] getChildren(Object element) {
			if (element instanceof IContainer) {
				IContainer container = (IContainer) element;

				if (baseClasspath.isSourceFolder(container.getProjectRelativePath().toString()))
					return new Object[0];

				if (container.isAccessible()) {
					try {
						List<IResource> children = new ArrayList<IResource>();
						IResource[] members = container.members();
						for (int i = 0; i < members.length; i++) {
							// Members that are not projects pass this test, and a project passes
							// only if it equals fProject, so other workspace projects are hidden.
							boolean isNonOrCorrectProject = true;
							if (members[i] instanceof IProject) {
								isNonOrCorrectProject = members[i].equals(fProject);
							}
							// Files are dropped because only IContainer members are kept, and
							// existing source folders are dropped because they cannot be added a
							// second time.
							if (isNonOrCorrectProject && members[i] instanceof IContainer && !baseClasspath.isSourceFolder(members[i].getProjectRelativePath().toString()))
								children.add(members[i]);
						}
						return children.toArray();
					} catch (CoreException e) {
						// this should never happen because we call isAccessible
						// first.
					}
				}
			}
			return new Object[0];
		}

	}

	/**
	 * Final and set only by the constructor; the inner content provider reads it for every
	 * getChildren call.
	 */
	private final IBaseClasspath baseClasspath;

	public SourceFolderSelectDialog(Shell parent, int style, IBaseClasspath baseClasspath) {
		super(parent, style);
		this.baseClasspath = baseClasspath;
	}

	public void open() {
		// A new list on each open, so a selection from an earlier run is not carried over and
		// Cancel ends with an empty list.
		fResult = new ArrayList<Object>();

		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("Add Source Folder");
		{
			dialogShell.setLayout(new GridLayout());

			dialogShell.layout();
			dialogShell.pack();
			// The fixed 400x300 size replaces whatever pack computed, and the shell is then
			// centred over the parent.
			dialogShell.setSize(400, 300);

			SWTUtil.centerShell(parent, dialogShell);
		}
		{
			// Despite its name, this layout data is given to the tree control below, so the tree
			// takes all spare width and height.
			GridData button1LData = new GridData();
			button1LData.grabExcessHorizontalSpace = true;
			button1LData.grabExcessVerticalSpace = true;
			button1LData.horizontalAlignment = GridData.FILL;
			button1LData.verticalAlignment = GridData.FILL;
			{
				label1 = new Label(dialogShell, SWT.NONE);
				GridData label1LData = new GridData();
				label1LData.horizontalAlignment = GridData.FILL;
				label1.setLayoutData(label1LData);
				label1.setText("Select one or more Sourcefolders to add to the Project.");
			}
			// SWT.MULTI allows several folders to be selected, and the OK handler collects all of
			// them.
			viewer = new TreeViewer(dialogShell, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.CENTER);
			viewer.setContentProvider(new ContainerContentProvider2());
			viewer.setLabelProvider(new FlashExplorerLabelProvider());
			{
				viewer.getControl().setLayoutData(button1LData);

				// the workspace root is the input; only the dialog's own project is shown
				viewer.setInput(fProject.getParent());
				// Level 2 opens the project row so its top-level folders are visible at once.
				viewer.expandToLevel(2);
			}
			{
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
				{
					ok_btn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData ok_btnLData = new GridData();
					ok_btnLData.horizontalAlignment = GridData.FILL;
					ok_btn.setLayoutData(ok_btnLData);
					ok_btn.setText("OK");
					ok_btn.addSelectionListener(new SelectionListener() {

						public void widgetSelected(SelectionEvent e) {
							// The selection holds the container objects supplied by
							// ContainerContentProvider2; each is appended to fResult in the
							// iterator's order.
							IStructuredSelection s = (IStructuredSelection) viewer.getSelection();
							Iterator i = s.iterator();
							while (i.hasNext())
								fResult.add(i.next());

							// Closing the shell disposes it, which ends the loop at the bottom of
							// open and returns control to the caller.
							dialogShell.close();
						}

						public void widgetDefaultSelected(SelectionEvent e) {
						}

					});
				}
				{
					button1 = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData button1LData1 = new GridData();
					button1LData1.horizontalAlignment = GridData.FILL;
					button1LData1.widthHint = 100;
					button1.setLayoutData(button1LData1);
					button1.setText("Cancel");
					button1.addSelectionListener(new SelectionListener() {

						public void widgetSelected(SelectionEvent e) {
							dialogShell.close();
						}

						public void widgetDefaultSelected(SelectionEvent e) {
						}

					});
				}
			}
		}

		dialogShell.open();
		Display display = dialogShell.getDisplay();
		// The caller stays blocked here until OK, Cancel or the window trim closes and disposes
		// the shell.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public void setProject(IProject project) {
		fProject = project;
	}

	/**
	 * Returns the list object itself, so it is null until open has run once.
	 */
	public List getSelectedItems() {
		return fResult;
	}

}
