/*
 * A modal SWT dialog that shows a caller-supplied message in a read-only styled text, with a
 * button that opens a SerialDialog and a second button that closes the window. open builds the
 * shell, then blocks in its own event loop until the shell is disposed. setOKText must be called
 * before open, because the label is read only when the second button is created. The public close
 * and the StartDialog.this instance passed to SerialDialog give other code a handle for closing
 * this window.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class StartDialog extends Dialog {

	/**
	 * Read only once, when open creates the second button, so a later setOKText does not change a
	 * button that already exists.
	 */
	private String fOKLabel = "OK";
	private Shell dialogShell;
	private Button fProductKeyBtn;
	private Button fTryBtn;

	public StartDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open(String text) {

		Shell parent = getParent();
		// Only SWT.TITLE is requested, not SWT.CLOSE, so the two buttons are the means of closing
		// that this code provides.
		dialogShell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
		dialogShell.setImage(FDTPluginImages.get("icons/full/elcl16/fdt.gif"));
		dialogShell.setText("FDT");
		{
			dialogShell.setLayout(new GridLayout());

			dialogShell.layout();
			dialogShell.pack();
			// The fixed 500x420 size replaces the size that pack computed before the shell is
			// centred over the parent.
			dialogShell.setSize(500, 420);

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
				// The caller's text goes in unchanged; SWT rejects a null string here.
				messageText.setText(text);
			}
		}
		{
			// Two equal-width columns aligned to the right edge, so both buttons get the same
			// width.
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
					fProductKeyBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData button1LData = new GridData();
					button1LData.horizontalAlignment = GridData.FILL;
					fProductKeyBtn.setLayoutData(button1LData);
					fProductKeyBtn.setText("Enter Product Key");

					fProductKeyBtn.addSelectionListener(new SelectionListener() {

						public void widgetSelected(SelectionEvent e) {
							// Parenting the SerialDialog to dialogShell keeps it modal on top of
							// this window, and it receives this StartDialog instance.
							SerialDialog d = new SerialDialog(dialogShell, SWT.NULL);
							d.open(StartDialog.this);
						}

						public void widgetDefaultSelected(SelectionEvent e) {
						}

					});
				}
				{
					fTryBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					fTryBtn.setText(fOKLabel);
					GridData button2LData = new GridData();
					button2LData.horizontalAlignment = GridData.FILL;
					fTryBtn.setLayoutData(button2LData);
					fTryBtn.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
						public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt) {
						}

						public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
							// Closing disposes the shell, which ends the event loop in open.
							dialogShell.close();
						}

					});
				}
			}
		}

		dialogShell.open();
		Display display = dialogShell.getDisplay();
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

	public void setOKText(String text) {
		fOKLabel = text;
	}

}
