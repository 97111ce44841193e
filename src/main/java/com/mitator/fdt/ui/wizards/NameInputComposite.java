/*
 * Adds a labelled single-line name field to a composite owned by the caller, which is expected to
 * lay its children out in a three-column grid. Each text change calls back into the
 * INewWizardComposite passed in, so the owning wizard can revalidate. The remaining methods read,
 * set, focus or lock the field.
 */
package com.mitator.fdt.ui.wizards;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NameInputComposite { 
 
    private Text name_text;
    
    private final INewWizardComposite parent;
    
    private final Composite parentComposite;

	private final String label;
    
    
    /**
     * Widgets are added straight to parentComposite in the order label, text, placeholder, so they
     * fill one grid row there; this class owns no composite of its own.
     */
    public NameInputComposite( String label, INewWizardComposite parent, Composite parentComposite, IResource container )
    {
    	this.label = label;
    	this.parent = parent;
    	this.parentComposite = parentComposite;
        initGUI();
        // Must follow initGUI, because the listener attaches to name_text, which initGUI creates.
        createActions();
    } 
    
    private void initGUI(){
        Label label5 = new Label(parentComposite, SWT.NONE);
        label5.setText( label );
        
        name_text = new Text(parentComposite, SWT.SINGLE | SWT.BORDER);
        name_text.setOrientation(256);
        GridData text3LData = new GridData();
        text3LData.verticalAlignment = GridData.FILL;
        text3LData.horizontalAlignment = GridData.FILL;
        text3LData.grabExcessHorizontalSpace = true;
        name_text.setLayoutData(text3LData);
        
        // invisible placeholder keeping the three-column grid aligned
        Button button6 = new Button(parentComposite, SWT.PUSH | SWT.CENTER);
        button6.setAlignment(SWT.CENTER);
        button6.setVisible(false);
        button6.setEnabled(false);;
    }
    

    /**
     * Text.setText fires a modify event, so calling this also triggers parent.updateControls.
     */
    public void setName( String name )
    {
        name_text.setText( name );
    }
    
    
    public String getName()
    {
        return name_text.getText();
    }
    
    
    /**
     * Every edit, whether typed or set through setName, is forwarded to the parent for
     * revalidation.
     */
    protected void createActions()
    {
        name_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateControls();
			}
		});
    }
    
    
    private void updateControls()
    {
        parent.updateControls();
    }
    
    
    public void focusName()
    {
        name_text.setFocus();
    }
    
    
    /**
     * A non-editable field still shows its text, and getName still returns it.
     */
    public void setEditable( boolean value )
    {
        name_text.setEditable( value );
    }


}
