/*
 * Builds the editor's single form page and saves its model. createFormContent stacks, in order, a
 * toolbar link in the heading, the library settings part, a fonts master/details section and a
 * bottom row with a live glyph total and a "Create Library" button. It then registers a validation
 * listener, validates the model and creates the Executor that the button calls. The model is
 * always reached through the page's editor input cast to FLCEditorInput. doSave writes the model
 * as UTF-8 XML through FFLCreator into the underlying workspace file, and marks the form parts
 * dirty again if that write fails.
 */
package com.mitator.fdt.flc.editor;

import com.mitator.fdt.flc.FLCPlugin;
import com.mitator.fdt.flc.files.ffl.FFLCreator;
import com.mitator.fdt.flc.model.FontLibraryModel;
import com.mitator.fdt.flc.model.FontType;
import com.mitator.fdt.flc.model.IModelListener;
import com.mitator.fdt.flc.model.ModelChangeInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;

public class FLCPage extends FormPage {
	
	private static final String PAGE_ID = "com.mitator.fdt.editor.ConfigurationPage"; //$NON-NLS-1$
	
	
	private Button buttonCreate;
	
	//*******************
	//**	Masters
	//*******************
	FontMasterDetailsBlock mFontMasterDetailsBlock;
	//*******************
	//**	EXECUTOR
	//*******************
	Executor mExecutor;
	//*******************
	//**	FormParts
	//*******************
	LibrarySettingFormPart mLibrarySettingSection;

	public FLCPage(FormEditor editor) {
		super(editor, PAGE_ID, "Setting");
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		
		Composite body = form.getBody();
        FormToolkit toolkit = managedForm.getToolkit();
        toolkit.decorateFormHeading(form.getForm());
        
        body.setLayout(new GridLayout(1, true));
		
        form.setText("FDT Font Library");
		form.setImage(FLCPlugin.getDefault().getImageRegistry().get("fontlibrary"));
		
		createFormHeaderActions(managedForm);
		
		// The body grid has one column, so these three calls set the vertical order of the
		// settings part, the fonts section and the bottom row.
		mLibrarySettingSection = new LibrarySettingFormPart(this,managedForm);		
		// Only the fonts section grabs both directions, so extra height goes to it while the
		// bottom row keeps its natural height.
		createFontsSection( managedForm, new GridData(GridData.FILL_BOTH));
		createBottomComposite(managedForm , new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		FontLibraryModel model =  getModel();
		// The listener is registered before validate() so that the first validation result already
		// reaches it.
		model.addValidateListener(new MessageMenegerValidationAdapter(this));
		model.validate();
		
		//init executor
		mExecutor = new Executor(getFLCEditorInput(),getManagedForm().getForm().getShell());
	}
    private void createFormHeaderActions(IManagedForm managedForm) {  	    	         
    	final ScrolledForm form = managedForm.getForm();
	    IToolBarManager toolBarManager = form.getToolBarManager();
	    // Opens a fixed web page in an external browser. A malformed URL or a browser that cannot
	    // be created is only printed, and the page carries on.
	    Action actionPoweredText = new Action("openBrouser", Action.AS_PUSH_BUTTON) {
	        public void run() {
	            IWorkbenchBrowserSupport support = FLCPlugin.getDefault().getWorkbench().getBrowserSupport();
	            try {
	                URL flexURL = new URL("http://www.vendor.example/");
	                IWebBrowser browser = support.createBrowser(IWorkbenchBrowserSupport.AS_EXTERNAL,null,"ExampleVendor", "www.vendor.example");
	                browser.openURL(flexURL);
	            } catch (MalformedURLException e) {
	                e.printStackTrace();
	            } catch (PartInitException e) {
	                e.printStackTrace();
	            }
	        }  
	    };
	    actionPoweredText.setText("powered by ExampleVendor");
	    toolBarManager.add(actionPoweredText);
	    // Forcing the update makes the new action appear in a heading toolbar that has already
	    // been rendered.
	    toolBarManager.update(true);
	}	
	
	private Section createFontsSection(IManagedForm managedForm, GridData gridData) {
		FormToolkit toolkit = managedForm.getToolkit();
		Section section = toolkit.createSection(managedForm.getForm().getBody(),
				Section.TITLE_BAR | Section.EXPANDED);
		Composite comp = toolkit.createComposite(section);
		// The block fills comp, and setClient then makes comp the section's body.
		mFontMasterDetailsBlock = new FontMasterDetailsBlock(this,managedForm,comp,section);
		section.setLayoutData(gridData);
		section.setText("Fonts");
		section.setClient(comp);
		return section;
	}

    private void createBottomComposite(IManagedForm mform,GridData gridData){
    	FormToolkit toolkit = mform.getToolkit();
        Composite body = mform.getForm().getBody();
        Composite comp = toolkit.createComposite(body);
        comp.setLayoutData(gridData);        
        comp.setLayout(new GridLayout(2, false));
        
        final Label label = toolkit.createLabel(comp , "");
        // This is the same registry key that StyledString.COUNTER_STYLER uses, so the total
        // matches the "(n glyphs)" decorations in the details table.
        label.setForeground(JFaceResources.getColorRegistry().get("COUNTER_COLOR"));
        GridData d = new GridData();
        d.horizontalIndent = 6;
        label.setLayoutData(d);

        final FontLibraryModel model =  getModel();
        model.addModelListener(new IModelListener() {
        	{
        		setCountValue(label, model);
        	}
			public void modelChanged(ModelChangeInfo changeInfo) {
				setCountValue(label, model);
			}			
			private void setCountValue(Label l, FontLibraryModel model){
				// Sums getFontGlyphCount over every font. For example, fonts with 3000 and 2500
				// glyphs give 5500, which is above 5000, so the warning is appended.
				ArrayList<FontType> fonts = model.getFonts();
				int count = 0;
				for (FontType fontType: fonts){
					count += fontType.getFontGlyphCount();
				}
				String extraWarning = "";
				if (count > 5000){
					extraWarning = "  (Embedding a large number of glyphs may take several minutes to compile!)";
				}
				// The warning is joined into the MessageFormat pattern, so an apostrophe or brace
				// added to it would be parsed as pattern syntax. The count is formatted by locale,
				// e.g. 5500 becomes "5,500" in English.
				String labelText = MessageFormat.format("Total glyphs count: {0}" + extraWarning, count);				
				l.setText(labelText);
				// pack() resizes the label to fit the new, possibly longer, text.
				l.pack();
			}
		});
        
        //*********************************
        //ADD CREATE BUTTON
        //*********************************        
        Button b = toolkit.createButton(comp,"Create Library",SWT.PUSH);
        b.setLayoutData(new GridData(SWT.END, SWT.CENTER , true, false , 1 , 1));
        b.addSelectionListener(new SelectionAdapter(){
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		// mExecutor is read when the button is clicked, not when the listener is built. It
        		// is assigned at the end of createFormContent, after this composite exists.
        		mExecutor.createLibrary();
        	}
        });
        // Kept so that other code can reach the button through getButtonCreate().
        buttonCreate = b;
    }
    
    public Button getButtonCreate(){
    	return buttonCreate;
    }
    
	/**
	 * Each call goes back through the editor input, so the page holds no separate reference to the
	 * model.
	 */
	FontLibraryModel getModel(){
		return getFLCEditorInput().getModel();
	}
	FLCEditorInput getFLCEditorInput(){
		return (FLCEditorInput) getEditorInput();
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		// FormPage.doSave commits the managed form, which clears the parts' dirty flags before the
		// file is written.
		super.doSave(monitor);
	    FLCEditorInput editorInput = getFLCEditorInput();
	    FileEditorInput fileEditorInput = editorInput.getRawEditorInput();	    
	    String text = new FFLCreator(editorInput.getModel()).createXMLString();
	    boolean saved = false;
	    try {
			// The XML text is encoded as UTF-8. IResource.FORCE lets the write go ahead even if
			// the workspace file is out of sync with the file system.
			InputStream stream = new ByteArrayInputStream(text.getBytes("UTF-8"));
			fileEditorInput.getFile().setContents(stream, IResource.FORCE, monitor);
			saved = true;
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    // If writing failed, the form parts are marked dirty again, undoing the commit so that the
	    // editor still shows unsaved changes.
	    if (!saved) {
	    	for (IFormPart part : getManagedForm().getParts()) {
	    		if (part instanceof AbstractFormPart) {
	    			((AbstractFormPart) part).markDirty();
	    		}
	    	}
	    }
	    // Notifies the form so that the editor's dirty marker reflects either outcome.
	    getManagedForm().dirtyStateChanged();
	}
}
