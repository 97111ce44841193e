/*
 * Builds the SWC library panel of the build path properties: a label, a multi-select table of SWC
 * entries, and Select and Remove buttons. Select checks the project's SDK and, if it is usable,
 * opens a selection dialog on the shared ClasspathWrap; Remove deletes the selected entries from
 * that same wrap. Both paths end by calling refreshAllLists on the owning
 * FlashBuildPropertyControl, so the page's lists redraw from the changed classpath. The Remove
 * button's enabled state follows each table selection change through checkSelection.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FlashBuildPropertySdkLibraryComposite extends Composite{
	public TableViewer viewer;
	private Composite composite1;
	private Composite buttonComp;
	private Label label1;
	private Button swcsSelectButton;
	private final ClasspathWrap classpathWrap;
	private final FlashBuildPropertyControl flashBuildPropertyControl;
	private Button swcsRemoveButton;
	
	public FlashBuildPropertySdkLibraryComposite(
			final FlashBuildPropertyControl flashBuildPropertyControl, ClasspathWrap wrap, Composite parent, int style) {
		super(parent, style);
		this.flashBuildPropertyControl = flashBuildPropertyControl;
		this.classpathWrap = wrap;
		initGUI();
	}
        private void initGUI() {
		
        	// Shared listener that reacts only to the Select button; Remove is also given it, but
        	// this listener ignores Remove, which acts through its own listener.
        	SelectionListener buttonListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (e.getSource() == swcsSelectButton) {
						selectSwcs();
					}
				};			
			};
			
        	this.setLayout(new GridLayout());
        	this.setSize(394, 265);
        	
        	label1 = new Label(this, SWT.NONE);
        	GridData label1LData = new GridData();
        	label1LData.heightHint = 13;
        	label1LData.grabExcessHorizontalSpace = true;
        	label1LData.horizontalAlignment = SWT.FILL;
        	label1.setLayoutData(label1LData);
        	label1.setText("SWCs on the build path:");
        	composite1 = new Composite(this, SWT.NONE);
        	GridLayout composite1Layout = new GridLayout();
        	composite1Layout.numColumns = 2;
        	composite1Layout.marginWidth = 0;
        	composite1Layout.marginHeight = 0;
        	GridData composite1LData = new GridData();
        	composite1LData.grabExcessHorizontalSpace = true;
        	composite1LData.grabExcessVerticalSpace = true;
        	composite1LData.horizontalAlignment = SWT.FILL;
        	composite1LData.verticalAlignment = SWT.FILL;
        	composite1.setLayoutData(composite1LData);
        	composite1.setLayout(composite1Layout);
        	{
        		GridData list1LData = new GridData();
        		list1LData.grabExcessHorizontalSpace = true;
        		list1LData.grabExcessVerticalSpace = true;
        		list1LData.horizontalAlignment = SWT.FILL;
        		list1LData.verticalAlignment = SWT.FILL;
        		list1LData.heightHint = 450;
        		list1LData.widthHint = 350;
        		viewer = new TableViewer(composite1, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
				viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new StyledSdkSwcTreeLabelProvider()));
				
        		viewer.getControl().setLayoutData(list1LData);
        	}
        	{
        		buttonComp = new Composite(composite1, SWT.NONE);
        		GridLayout composite2Layout = new GridLayout();
        		composite2Layout.marginHeight = 0;
        		GridData composite2LData = new GridData();
        		composite2LData.grabExcessVerticalSpace = true;
        		composite2LData.verticalAlignment = SWT.BEGINNING;
        		buttonComp.setLayoutData(composite2LData);
        		buttonComp.setLayout(composite2Layout);
        		{
        			this.swcsSelectButton = createButton(this.buttonComp, "Select SWCs...", buttonListener);
        			this.swcsSelectButton.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
        		}
        		{
        			this.swcsRemoveButton = createButton(this.buttonComp, "Remove SWCs...", buttonListener);
        			this.swcsRemoveButton.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
        			// Starts disabled until a selection passes checkSelection.
        			this.swcsRemoveButton.setEnabled(false);
        			this.swcsRemoveButton.addSelectionListener(new SelectionAdapter() {
        				public void widgetSelected(SelectionEvent e) {
        					// Removes everything currently selected; the button is only enabled
        					// while checkSelection accepts that selection.
        					removeSwcs(((IStructuredSelection)(viewer.getSelection())).toList());
        				}
        			});
        		}
        	}
        	
        	viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection sel = (IStructuredSelection) event.getSelection();
					swcsRemoveButton.setEnabled(checkSelection(sel.toList()));
				}					
			});
        	layout();
        }
	
	/**
	 * Every element must be a ClasspathEntryWrap. Entries with hasError are skipped, any other
	 * entry whose raw name is a special SDK SWC path blocks removal, and otherwise the result is
	 * true only for a non-empty list. Example: an error entry plus a special SWC without error
	 * gives false; an error entry alone gives true, even if its path is special.
	 */
	private boolean checkSelection(List list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			ClasspathEntryWrap cew = (ClasspathEntryWrap) element;
			if (cew.hasError) {
				continue;
			} 
			if (SdkPreference.isPathOfSpecialSwc(cew.entry.rawName)) {
				return false;
			}
		}
		return (list.size() > 0);
	}
	
	protected void removeSwcs(List list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			// Entries are removed one by one from the shared ClasspathWrap; the page lists are
			// refreshed once afterwards.
			this.classpathWrap.removeEntry((ClasspathEntryWrap) element);
		}
		this.flashBuildPropertyControl.refreshAllLists();
	}

	/**
	 * Creates a default-style button with the given text and listener; layout data is left to the
	 * caller.
	 */
	private Button createButton(Composite parent, String name, SelectionListener listener) {
		Button b = new Button(parent, SWT.NONE);
		b.setText(name);
		b.addSelectionListener(listener);
		return b;
	}
	
	private void selectSwcs() {
		// Looks up the SDK named by the project's configuration. A missing SDK or one in ERROR
		// state ends in an error dialog with a matching message; only a usable SDK opens
		// SdkSwcSelectDialog, after which the lists are refreshed and the method returns before
		// reaching the error dialog.
		String sdkName = this.classpathWrap.getProjectSdkName();
		
		ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(sdkName);
		String message = "";
		if (sdk == null) {
			message = "There is no installed SDK with the name " + sdkName + ".\n";
			message += "Either change the SDK of this project or duplicate one\n";
			message += "or your installed SDKs and give it the name " + sdkName + ".";
		} else {
			// Any state other than ERROR counts as usable.
			if (sdk.getState() != ISdk.State.ERROR) {
				SdkSwcSelectDialog dialog = new SdkSwcSelectDialog(this.swcsSelectButton.getShell(), this.classpathWrap);
				dialog.open();
				this.flashBuildPropertyControl.refreshAllLists();
				return;
			} else {
				message = "SDK " + sdkName + " is misconfigured";
			}
		}
		MessageDialog.openError(this.swcsSelectButton.getShell(), "SDK Error", message);
	}
}
