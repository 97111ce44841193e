/*
 * A title-area dialog that gathers several text values for an IMultiInputHandler, which supplies
 * the labels, sizes, button captions and validation. Each edit re-validates every field, and the
 * most severe status drives the title-area message and the OK button. On any button press the
 * current values are pushed to the handler, which decides whether the press goes through, and
 * button id 100 is treated as OK. The title image is created in the constructor and disposed when
 * the dialog closes.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.util.IMultiInput;
import com.mitator.fdt.core.util.IMultiInputHandler;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class MultiInputDialog extends TitleAreaDialog implements IMultiInput {

	IMultiInputHandler inputHandler;
	public Text[] texts;
	/**
	 * Text of each field as validate last read it, in input order; buttonPressed hands these
	 * values to the handler.
	 */
	String[] lastTexts;
	/**
	 * Starts at -1 so the first button created gets index 0 in the handler's getButtonLabel call.
	 */
	protected int butCount = -1;
	private Image titleImage;
	
	public MultiInputDialog(Shell shell, IMultiInputHandler handler) {
		super(shell);
		this.inputHandler = handler;
		String imagePath = inputHandler.getImagePath();
		if (imagePath != null) {
			titleImage = FDTUIPlugin.imageDescriptorFromPlugin(FDTUIPlugin.getPluginID(), imagePath).createImage();
			setTitleImage(titleImage);
		}
      // Adds resizing to the default shell style.
      setShellStyle(SWT.RESIZE | getShellStyle()); 
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// The title image is owned here and freed once, only after the dialog actually closes; a
		// vetoed close keeps it.
		if (closed && titleImage != null) {
			titleImage.dispose();
			titleImage = null;
		}
		return closed;
	}

	@Override
	public boolean isHelpAvailable() {
		return false;
	}
	
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		butCount++;
		// Buttons are numbered in creation order, so the handler can relabel them by position as
		// well as by id.
		return super.createButton(parent, id, inputHandler.getButtonLabel(butCount, id, label), defaultButton);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		
		Composite composite = new Composite(dialogArea, SWT.NONE);
		// Two columns: the label goes in the first, and the text field or its link composite goes
		// in the second.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true,true));
		String message = inputHandler.getMessage();
		if (message != null) {
    		Label label = new Label(composite, SWT.NONE);
          label.setText(message);
          GridData gridData = new GridData(SWT.FILL, SWT.FILL,true, false);
          // The optional message spans both columns above the inputs.
          gridData.horizontalSpan = 2;
          label.setLayoutData(gridData);
		}
		// Create one text field per input
        texts = new Text[inputHandler.getInputCount()];
        lastTexts = new String[inputHandler.getInputCount()];
        TraverseListener tl = new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
        		// Lets Tab and Shift+Tab move focus out of a field instead of being taken as
        		// input, which matters for multi-line fields.
        		if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
        			e.doit = true;
        		}
        	}
        };
        for (int i=0; i < inputHandler.getInputCount(); i++) {
           texts[i] = createTextInput(i, inputHandler.getLabel(i), inputHandler.getHeightHint(i), inputHandler.getWidthHint(i), inputHandler.getLines(i), composite, inputHandler.getLinkAttach(i));
           lastTexts[i] = "";
           texts[i].addTraverseListener(tl);
        }

         
		return dialogArea;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// super.createContents has already built the fields and the buttons, so updateStatus can
		// reach the OK button and validate can read every field; called any earlier, getButton
		// would return null.
		updateStatus(new Status(IStatus.OK, FDTUIPlugin.getPluginID(), "")); // set initial status
               validate(); // validate contents
		// The title and title message come from the handler; the shell text set after them is the
		// separate window caption.
		if (inputHandler.getTitleMessage() != null) setMessage(inputHandler.getTitleMessage());
		setTitle(inputHandler.getTitle());
		getShell().setText(inputHandler.getShellTitle());
		return contents;
	}
     
   private Text createTextInput(int i, String inputLabel, int heightHint, int widthHint, int lines, Composite parent, String linkAttach) {
      Label label = new Label(parent, SWT.NONE);
      label.setText(inputLabel);
      GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
      label.setLayoutData(layoutData);
      // allows a url-activated link below the text field,
      // we use pattern: labelName|http://someurl
      if (linkAttach != null) {
          // With a link, the text and its link share a one-column composite that takes the field's
          // grid cell and size hints.
          parent = new Composite(parent,SWT.NONE);
         GridLayout layout = new GridLayout(1, false);
         layout.marginWidth = 0;
         layout.marginHeight = 0;
         layout.verticalSpacing = 0;
         layout.horizontalSpacing = 0;
         parent.setLayout(layout);
         // Grabs vertical space only for multi-line fields, and spans as many grid rows as the
         // field has lines.
         layoutData = new GridData(SWT.FILL,SWT.FILL,true,lines>1);
         if (heightHint > 0) layoutData.heightHint = heightHint;
         if (widthHint > 0) layoutData.widthHint = widthHint;
         layoutData.verticalSpan = lines;
         parent.setLayoutData(layoutData);
      }      
      Text text = createTextField(i, parent, lines);
      layoutData = new GridData(SWT.FILL,SWT.FILL,true,lines>1);
      if (heightHint > 0) layoutData.heightHint = heightHint;
      if (widthHint > 0) layoutData.widthHint = widthHint;
      layoutData.verticalSpan = lines;
      text.setLayoutData(layoutData);
      text.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
            // Every edit re-validates all the fields, not just this one.
            validate();
         }
      });
      if (linkAttach != null) {
         // linkAttach has the form caption|url: the text before the first bar is the link caption
         // and the text after it is the URL, so "Help|<url>" gives the caption "Help".
         int bar = linkAttach.indexOf("|");
         try {
            // A malformed URL is logged and no link is added, but the text field is still
            // returned.
            final URL url = new URL(linkAttach.substring(bar+1));
            Link link = new Link(parent,SWT.NONE);
            layoutData = new GridData(SWT.END,SWT.FILL,false,false);
            link.setLayoutData(layoutData);            
            link.setText(linkAttach.substring(0,bar));         
         link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
              try {
                IWebBrowser browser  = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
                 browser.openURL(url);
            } catch (PartInitException ex) {
                FDTUIPlugin.log(ex);
            }
            }
         });         
         } catch (MalformedURLException ex) {
            FDTUIPlugin.log(ex); 
         }
      }
      return text;
   }
   
	/**
	 * Uses the multi-line style when more than one line is requested; every field has a border and
	 * wraps.
	 */
	protected Text createTextField(int i, Composite parent, int lines) {
		int style;
		if (lines > 1) {
			style = SWT.MULTI;
		} else {
			style = SWT.SINGLE;
		}
		return new Text(parent,style|SWT.BORDER|SWT.WRAP);
	}
	
	protected void validate() {
		IStatus currentStatus = new Status(IStatus.OK, FDTUIPlugin.getPluginID(), "");
		int i = 0;
		// Keeps the most severe status seen, starting from OK, and skips null statuses. For
		// example, OK, WARNING and ERROR across three fields give ERROR, which disables OK;
		// between equal severities the earlier field's status is kept.
		for (Text text : texts) {
			lastTexts[i] = text.getText();
			IStatus status = inputHandler.getValidStatus(i, lastTexts[i]);
			if (status != null && status.getSeverity() > currentStatus.getSeverity()) {
				currentStatus = status;
			}
			i++;
		}
		updateStatus(currentStatus);
	}
	
	@Override
	public void buttonPressed(int buttonId) {
		// Re-reads the fields so the handler gets the current values, even if no edit has
		// triggered validation since.
		validate();
		int i = 0;
		for (String string : lastTexts) {
			inputHandler.setValue(i, string);
			i++;
		}
		// The handler can veto any button, Cancel included, and a vetoed press keeps the dialog
		// open.
		if (inputHandler.validateResult(buttonId)) {
			// super.buttonPressed acts only on the OK and Cancel ids, so without this mapping id
			// 100 would leave the dialog open.
			if (buttonId == 100) {
				// button id 100 is handled as OK
				buttonId = IDialogConstants.OK_ID ;
			}
			super.buttonPressed(buttonId);
		}
	}
	
	public void read() {
		// The values reach the handler through setValue on each button press, before the dialog
		// closes.
		this.open();
	}
	
	protected void updateStatus(IStatus status) {
		// Only ERROR severity shows its message and disables OK; warnings and infos fall back to
		// the handler's title message.
		boolean isError = status.getSeverity() == IStatus.ERROR;
		if (isError) {
			this.setMessage(status.getMessage(), IMessageProvider.ERROR);
		} else {
			this.setMessage(inputHandler.getTitleMessage());
		}
		getButton(IDialogConstants.OK_ID).setEnabled(!isError);
	}
}
