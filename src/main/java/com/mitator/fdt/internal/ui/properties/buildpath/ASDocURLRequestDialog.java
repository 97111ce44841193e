/*
 * Shows a modal SWT shell with a text field prefilled with an ASDoc location and Cancel and OK
 * buttons, and runs its own event loop so open returns only after the shell is disposed. OK copies
 * the field text into result before closing. Cancel or the title-bar close box leave result
 * untouched, so on a new dialog getURL then returns null. Callers therefore call open first and
 * read getURL afterwards.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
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
import org.eclipse.swt.widgets.Text;

/*
 * A dialog to request an ASDoc URL from the user.
 */
public class ASDocURLRequestDialog extends Dialog {
	
	/**
	 * Created anew by each open call; both button listeners and the event loop act on this field.
	 */
	private Shell fDialogShell;
	private Text fUsernameText;
	private String result;
		
	/**
	 * Creates a new ASDocURLRequestDialog 
	 */
	public ASDocURLRequestDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Opens the dialog and blocks until it is closed
	 * @param asDocLocation the URL initially shown in the text field
	 */	
	public void open(String asDocLocation) {
		try {
			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while this shell
			// is open.
			fDialogShell = new Shell(parent, SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
			fDialogShell.setImage(FDTPluginImages.get("icons/full/elcl16/fdt.gif"));
			fDialogShell.setText("ASDoc URL");
			GridLayout dialogShellLayout = new GridLayout();
			fDialogShell.setLayout(dialogShellLayout);

			fDialogShell.layout();
			fDialogShell.pack();
			
			{
				Label label1 = new Label(fDialogShell, SWT.NONE);
				GridData label1LData = new GridData();
				label1.setLayoutData(label1LData);
				label1.setText("Please enter the URL to the ASDoc resource.");
			}
			
			{
				Composite composite2 = new Composite(fDialogShell, SWT.NONE);
				GridLayout composite2Layout = new GridLayout();
				GridData composite2LData = new GridData();
				composite2LData.horizontalAlignment = SWT.FILL;
				composite2.setLayoutData(composite2LData);
				composite2Layout.numColumns = 2;
				composite2.setLayout(composite2Layout);
				{
					Label usernameLabel = new Label(composite2, SWT.NONE);
					usernameLabel.setText("ASDoc URL:");
					GridData label2LData = new GridData();
					usernameLabel.setLayoutData(label2LData);
				}
				{
					fUsernameText = new Text(composite2, SWT.BORDER | SWT.SINGLE);
					// A null asDocLocation makes SWT throw here; the catch below then disposes the
					// half-built shell, and open returns with result unchanged.
					fUsernameText.setText(asDocLocation);
					GridData text1LData = new GridData();
					text1LData.horizontalAlignment = SWT.FILL;
					text1LData.grabExcessHorizontalSpace = true;
					fUsernameText.setLayoutData(text1LData);
				}
			}
			{
				Composite composite1 = new Composite(fDialogShell, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.marginHeight = 0;
				composite1Layout.marginWidth = 0;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = SWT.FILL;
				composite1LData.grabExcessHorizontalSpace = true;
				// Four equal-width columns: the spacer below spans the first two, so Cancel and OK
				// fill the right half of the row.
				composite1Layout.numColumns = 4;
				composite1Layout.makeColumnsEqualWidth = true;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				{
					Composite composite3 = new Composite(composite1, SWT.NONE);
					GridLayout composite3Layout = new GridLayout();
					composite3Layout.makeColumnsEqualWidth = true;
					composite3Layout.numColumns = 2;
					GridData composite3LData = new GridData();
					// An empty composite with a small size hint that only reserves space in the
					// first two columns.
					composite3LData.widthHint = 15;
					composite3LData.heightHint = 8;
					composite3LData.horizontalSpan = 2;
					composite3.setLayoutData(composite3LData);
					composite3.setLayout(composite3Layout);
				}
				{
					Button cancelBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData button1LData = new GridData();
					button1LData.horizontalAlignment = SWT.FILL;
					cancelBtn.setLayoutData(button1LData);
					cancelBtn.setText("Cancel");
					cancelBtn.addSelectionListener(new SelectionListener() {
						public void widgetSelected(SelectionEvent e) {
							fDialogShell.close();
						}
						public void widgetDefaultSelected(SelectionEvent e) {
							
						}
					});
				}
				{
					Button okBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					okBtn.setText("OK");
					GridData button2LData = new GridData();
					button2LData.horizontalAlignment = SWT.FILL;
					okBtn.setLayoutData(button2LData);
					okBtn.addSelectionListener(new SelectionAdapter() {
						public void widgetDefaultSelected(SelectionEvent evt) {
						}
					
						public void widgetSelected(SelectionEvent evt) {
							// Read before close, because closing the shell disposes the text
							// widget and its text can no longer be read.
							result = fUsernameText.getText();
							fDialogShell.close();
						}
					});
				}
				
			}

			// Packed again now that the children exist, so the shell takes their preferred size
			// before it is centred on the parent.
			fDialogShell.pack();
			SWTUtil.centerShell(parent, fDialogShell);
			fDialogShell.open();
			

			Display display = fDialogShell.getDisplay();
			// Dispatches pending events and sleeps when idle, until a button handler or the close
			// box disposes the shell; this is what makes open block.
			while (!fDialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// Any failure while building or running the dialog is printed, and a shell that is
			// still open is disposed so no orphan window remains.
			e.printStackTrace();
			if (fDialogShell != null && !fDialogShell.isDisposed()) {
				fDialogShell.dispose();
			}
		}
	}

	/**
	 * Returns the result of the user input
	 * @return the entered URL or null
	 */
	public String getURL() {
		return result;
	}
	
	

}
