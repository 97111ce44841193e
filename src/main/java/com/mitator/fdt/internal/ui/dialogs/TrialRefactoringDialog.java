/*
 * A modal SWT dialog with a fixed message that refactoring needs a higher product edition, a check
 * box for not showing the message again, and an OK button that closes it. Each toggle of the check
 * box writes its new state straight to FDTUIPlugin.setHideRefactoringWarningAgain, so the stored
 * value matches the box when the dialog closes. open builds the shell, then blocks in its own
 * event loop until the shell is disposed.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TrialRefactoringDialog extends Dialog {

	/**
	 * Read once, when open creates the OK button.
	 */
	private String fOKLabel = "OK";
	private Shell dialogShell;
	private Button fTryBtn;
	private Button fCheckBtn;

	public TrialRefactoringDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {

		Shell parent = getParent();
		// With only SWT.TITLE and no SWT.CLOSE, the OK button is the way out that this code
		// provides.
		dialogShell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
		dialogShell.setImage(FDTPluginImages.get("icons/full/elcl16/fdt.gif"));
		dialogShell.setText("FDT");
		{
			dialogShell.setLayout(new GridLayout());

			dialogShell.layout();
			dialogShell.pack();
			// The fixed 350x200 size replaces the size that pack computed; the shell is then
			// centred over the parent.
			dialogShell.setSize(350, 200);

			SWTUtil.centerShell(parent, dialogShell);
		}
		{
			GridData styledText1LData = new GridData();
			styledText1LData.grabExcessHorizontalSpace = true;
			styledText1LData.grabExcessVerticalSpace = true;
			styledText1LData.horizontalAlignment = GridData.FILL;
			styledText1LData.verticalAlignment = GridData.FILL;
			{
				StyledText messageText = new StyledText(dialogShell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY);
				messageText.setLayoutData(styledText1LData);
				String msg = "The refactoring is part of the enterprise version of FDT.\n\n" +
						"It is NOT availible in the Basic or Professional version.";
				messageText.setText(msg);
			}
		}
		{
			Composite composite1 = new Composite(dialogShell, SWT.NONE);
			{
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.marginHeight = 0;
				composite1Layout.marginWidth = 0;
				composite1Layout.numColumns = 2;
				composite1Layout.makeColumnsEqualWidth = true;
				GridData composite1LData = new GridData();
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.horizontalAlignment = GridData.END;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				{
					
					// The check box starts unchecked each time open runs, and it sits in the first
					// column of the two-column composite.
					fCheckBtn = new Button(composite1,SWT.CHECK);
					fCheckBtn.setText("Do not show message again");
					GridData button2LData = new GridData();
					button2LData.horizontalAlignment = GridData.FILL;
					fCheckBtn.setLayoutData(button2LData);
					fCheckBtn.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
						public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt) {
						}

						public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
							// Both branches write a value, so checking and then unchecking before
							// OK leaves the setting false again.
							if (fCheckBtn.getSelection()) {
								FDTUIPlugin.setHideRefactoringWarningAgain(true);
							} else {
								FDTUIPlugin.setHideRefactoringWarningAgain(false);
							}
						}

					});
					
					// The OK button sits in the second column, to the right of the check box, and
					// makeColumnsEqualWidth gives it the same width as the box.
					fTryBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					fTryBtn.setText(fOKLabel);
					GridData button2LData2 = new GridData();
					button2LData2.horizontalAlignment = GridData.FILL;
					fTryBtn.setLayoutData(button2LData2);
					fTryBtn.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
						public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt) {
						}

						public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
							// Closing disposes the shell and ends the loop in open; the check box
							// setting has already been stored by then.
							dialogShell.close();
						}

					});
				}
			}
		}
		dialogShell.open();
		Display display = dialogShell.getDisplay();
		// The caller stays blocked here until the shell is disposed.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Valid only after open has created dialogShell; before that the field is null.
	 */
	public void close() {
		dialogShell.close();
	}

}
