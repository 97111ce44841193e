/*
 * Shows modal dialogs on the workbench UI thread from any calling thread. Both methods post their
 * work with asyncExec and return at once, so the dialog opens later and the caller never sees its
 * result. The shell comes from the active workbench window at the moment the runnable runs.
 * openDialog shows a StartDialog, while openDialog2 shows an information dialog whose text may
 * hold a clickable link.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.internal.ui.dialogs.StartDialog;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DialogOpener
{
	public static void openDialog(final String message, final String label)
	{
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				Shell shell = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell();
				StartDialog d = new StartDialog(shell, SWT.NONE);
				d.setOKText(label);
				d.open(message);
			}
		});

	}

	public static void openDialog2(final String text, final String label,
			final String link)
	{
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				Shell shell = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell();

				// The label becomes the window title and the text becomes the message. The dialog
				// has a single "Ok" button, which is also the default because its index is 0.
				MessageDialog dialog = new MessageDialog(shell, label, null,
						text, MessageDialog.INFORMATION, new String[] { "Ok" },
						0)
				{
					// Replaces the superclass's plain message label with an SWT Link so that
					// anchor markup in the text becomes clickable. The image and message fields
					// were already filled by the superclass from the constructor arguments.
					protected Control createMessageArea(Composite composite)
					{
						Image image = getImage();
						if (image != null)
						{
							imageLabel = new Label(composite, SWT.NULL);
							image.setBackground(imageLabel.getBackground());
							imageLabel.setImage(image);
							GridDataFactory.fillDefaults().align(SWT.CENTER,
									SWT.BEGINNING).applyTo(imageLabel);
						}
						if (message != null)
						{
							Link l = new Link(composite,
									getMessageLabelStyle());
							l.setText(message);
							GridDataFactory
									.fillDefaults()
									.align(SWT.FILL, SWT.BEGINNING)
									.grab(true, false)
									.hint(
											convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH),
											SWT.DEFAULT).applyTo(l);
							// Clicking any anchor in the text opens the same URL given as link,
							// whichever anchor was clicked. A malformed URL or a browser failure
							// is only logged.
							l.addSelectionListener(new SelectionAdapter()
							{
								public void widgetSelected(SelectionEvent e)
								{
									try
									{
										PlatformUI
												.getWorkbench()
												.getBrowserSupport()
												.getExternalBrowser()
												.openURL(new URL(link));
									} catch (Exception e2)
									{
										FDTUIPlugin.log(e2);
									}
								}

							});
						}
						return composite;
					}

				};
				dialog.open();
			}
		});

	}
}
