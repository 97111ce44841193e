/*
 * Shows modal message dialogs on the active workbench window's shell and returns the index of the
 * button pressed. One variant adds a link that opens a URL in the external browser. Both methods
 * choose the dialog kind and icon from iconPath in the same way, and both let an IKeyReactor veto
 * a button press so the dialog stays open. As an adapter factory, the class hands out itself for
 * IErrorMessageDialog.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.IErrorMessageDialog;
import com.mitator.fdt.core.util.IKeyReactor;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class ErrorMessageDialog implements IErrorMessageDialog, IAdapterFactory {

	public int showError(String title, String message, String[] buttons,
			final IKeyReactor keyReactor, String iconPath) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// A non-null iconPath other than "INFO" is loaded as an image from this plugin; null or
		// "INFO" leave the image null.
		final Image image = iconPath != null && !"INFO".equals(iconPath ) 
		                       ? FDTUIPlugin.imageDescriptorFromPlugin(FDTUIPlugin.getPluginID() , iconPath).createImage()
		                          : null;
		// The kind is ERROR only when there is no image and iconPath is not "INFO". So null gives
		// ERROR, "INFO" gives INFORMATION, and a custom path gives INFORMATION so getInfoImage can
		// swap in the custom image. Button 0 is the default.
		MessageDialog messageDialog = new MessageDialog(shell, title, null, message,
				image == null && !"INFO".equals(iconPath )
				                       ? MessageDialog.ERROR 
				                          : MessageDialog.INFORMATION,  buttons , 0){
			

			@Override
			protected void buttonPressed(int buttonId) {
				// Without a reactor every press closes the dialog; with one, a false return
				// ignores the press and keeps the dialog open.
				if (keyReactor == null  || keyReactor.buttonPressed(buttonId)) {
					super.buttonPressed(buttonId);
				}
			}


         @Override
         public Image getInfoImage() {
            // The custom image replaces the standard information icon shown for the INFORMATION
            // kind.
            return image != null ? image : super.getInfoImage();
         }
			
			
		};
		int result = messageDialog.open();
		// The image is freed only after open returns, because the dialog shows it until then.
		if (image != null) {
			image.dispose();
		}
		// The pressed button's index within the buttons array, as MessageDialog reports it.
		return result;
	}
	
	public int showErrorWithLink(String title, String message,
			final String linkText, final String linkTarget, String[] buttons,
			final IKeyReactor keyReactor, String iconPath) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		final Image image = iconPath != null &&  !"INFO".equals(iconPath ) 
		                      ? FDTUIPlugin.imageDescriptorFromPlugin(FDTUIPlugin.getPluginID() , iconPath).createImage()
		                         : null;
		MessageDialog messageDialog = new MessageDialog(shell, title, null, message,
				image == null && !"INFO".equals(iconPath )
				                        ? MessageDialog.ERROR 
				                           : MessageDialog.INFORMATION,  buttons , 0){
			
			@Override
			protected Control createDialogArea(Composite parent) {
				Composite c = (Composite) super.createDialogArea(parent);
				Link l = new Link(c,SWT.NONE);
		        // The link spans three columns and is centred in the dialog area's grid.
		        l.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 3, 1));
		        l.setText(linkText);
		        l.setToolTipText(linkTarget);
		        l.addSelectionListener(new SelectionAdapter() {
		            @Override
					public void widgetSelected(SelectionEvent e) {
		                try {
		                    IWebBrowser browser  = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
		                    // Opens the target in the external browser; a malformed target or a
		                    // browser failure is only logged.
		                    browser.openURL(new URL(linkTarget));
		                } catch (PartInitException ex) {
		                    FDTUIPlugin.log(ex);
		                } catch (MalformedURLException ex) {
		                    FDTUIPlugin.log(ex);	                    
		                }
		            }
		        });
		        // An empty label placed after the link as a filler cell in the grid.
		        new Label(c,SWT.NONE);
		        c.layout();
				return c;
			}
			
			@Override
			protected void buttonPressed(int buttonId) {
				if (keyReactor == null  || keyReactor.buttonPressed(buttonId)) {
					super.buttonPressed(buttonId);
				}
			}


         @Override
         public Image getInfoImage() {
            return image != null ? image : super.getInfoImage();
         }
			
			
		};
		int result = messageDialog.open();
		if (image != null) {
			image.dispose();
		}
		return result;
	}
	

	/**
	 * Answers only IErrorMessageDialog, with this same instance; any other type gives null.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IErrorMessageDialog.class)
			return this;
		return null;
	}

	public Class[] getAdapterList() {
		return new Class[] { IErrorMessageDialog.class };
	}

}
