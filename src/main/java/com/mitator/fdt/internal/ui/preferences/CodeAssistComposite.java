/*
 * Builds the widget tree for the code assist settings and makes most controls public fields, so a
 * preference page can read and set them. It adds no listeners and does not touch a preference
 * store; enabling and saving belong to the page that uses it. A master checkbox is followed by
 * delay and JavaDoc rows, two groups of key triggers (ActionScript and MXML) and a final checkbox.
 * These all sit in a two-column grid. A static main opens the composite in its own shell for
 * previewing.
 */
package com.mitator.fdt.internal.ui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CodeAssistComposite extends org.eclipse.swt.widgets.Composite {
    public Button enableAutoActivation_chk;
    public Button asAllButton_rad;
    public Button asCustomButton_rad;
    public Text autoActivationTriggers_txt;
    public Text autoActivationDelay_txt;
    private Composite autoActivation;
    private Label labelAS;
    private Label label3;
    public Text autoActivationTriggersJD_txt;
    public Text autoActivationTriggersMXML_txt;
    private Label labelDelay;
    public Button generateDefaultParameters;
    public Button mxmlAllButton_rad;
    public Button mxmlCustomButton_rad;
    
    /**
     * Auto-generated main method to display this 
     * org.eclipse.swt.widgets.Composite inside a new Shell.
     */
    public static void main(String[] args) {
        showGUI();
    }
    
    /**
     * Auto-generated method to display this 
     * org.eclipse.swt.widgets.Composite inside a new Shell.
     */
    public static void showGUI() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        // A newly made composite has no size of its own yet, so this normally reads 0,0 and the
        // pack branch runs.
        CodeAssistComposite inst = new CodeAssistComposite(shell, SWT.NULL);
        Point size = inst.getSize();
        shell.setLayout(new FillLayout());
        shell.layout();
        if(size.x == 0 && size.y == 0) {
        	inst.pack();
        	shell.pack();
        } else {
        	// computeTrim adds the shell's border and title sizes to the composite's size, so the
        	// client area comes out at exactly size.x by size.y.
        	Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
        	shell.setSize(shellBounds.width, shellBounds.height);
        }
        shell.open();
        // The event loop runs until the shell is closed, so showGUI does not return before then.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }
    
    public CodeAssistComposite(org.eclipse.swt.widgets.Composite parent, int style) {
        super(parent, style);
        initGUI();
    }
    
    private void initGUI() {
        try {
        	setLayout(new GridLayout());

        	{
        		autoActivation = new Composite(this, SWT.NONE);
        		autoActivation.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        		// Two columns hold labels on the left and text fields on the right. Rows that must
        		// cover the full width set horizontalSpan to 2.
        		GridLayout composite1Layout = new GridLayout(2, false);
        		autoActivation.setLayout(composite1Layout);
        		{
        			enableAutoActivation_chk = new Button(autoActivation, SWT.CHECK
        					| SWT.LEFT);
        			enableAutoActivation_chk.setText("Enable auto activation");
        			GridData button1LData = new GridData();
        			button1LData.horizontalSpan = 2;
        			enableAutoActivation_chk.setLayoutData(button1LData);
        		}
        		{
		            labelDelay = new Label(autoActivation, SWT.NONE);
		            labelDelay.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		            labelDelay.setText("Auto activation delay:");
	        	}
        		{
        			autoActivationDelay_txt = new Text(autoActivation, SWT.BORDER);
        			autoActivationDelay_txt.setLayoutData(width(new GridData(SWT.RIGHT, SWT.CENTER, false, false)));
        		}
        		{
        			label3 = new Label(autoActivation, SWT.NONE);
        			label3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
        					false));
        			label3.setText("Auto activation triggers for JavaDoc:");
        		}
        		{
        			autoActivationTriggersJD_txt = new Text(autoActivation, SWT.BORDER);
        			autoActivationTriggersJD_txt.setLayoutData(width(new GridData(
        					SWT.RIGHT, SWT.CENTER, false, false)));
        		}
        		{
        			// SWT radio buttons are mutually exclusive only with their siblings in the
        			// same parent. Keeping the ActionScript and MXML radios in separate groups
        			// lets each pair be chosen independently.
        			Group group1 = new Group(autoActivation, SWT.SHADOW_IN);
        			group1.setText("ActionScript Key Triggers:");
        			group1.setLayout(new GridLayout(2, false));
        			GridData group1LData = new GridData(
        					SWT.FILL, SWT.FILL, false, true);
        			group1LData.horizontalSpan = 2;
					group1.setLayoutData(group1LData);
					{
						// "Every Key" spans both columns on its own row. "Custom" and its trigger
						// text share the next row.
						asAllButton_rad = new Button(group1, SWT.RADIO);
						asAllButton_rad.setText("Every Key");
						GridData asAllButtonLData = new GridData(SWT.FILL, SWT.FILL, true, true);
						asAllButtonLData.horizontalSpan = 2;
						asAllButton_rad.setLayoutData(asAllButtonLData);
					}
					{
						asCustomButton_rad = new Button(group1, SWT.RADIO);
						asCustomButton_rad.setText("Custom");
						GridData asCustomButtonLData = new GridData(SWT.FILL, SWT.FILL, false, true);
						asCustomButtonLData.horizontalSpan = 1;
						asCustomButton_rad.setLayoutData(asCustomButtonLData);
					}
        			{
        				// The custom trigger text sits beside the Custom radio. The page enables
        				// or disables it to match that radio.
        				autoActivationTriggers_txt = new Text(group1, SWT.BORDER);
        				GridData text1LData = new GridData(
        						SWT.RIGHT, SWT.FILL, false, true);
        				autoActivationTriggers_txt.setLayoutData(width(text1LData));
        			}
					// The variable is reused, but the ActionScript group stays in the tree as a
					// child of autoActivation. From here on, group1 means the MXML group.
					group1 = new Group(autoActivation, SWT.SHADOW_IN);
					group1.setText("MXML Key Triggers:");
					group1.setLayout(new GridLayout(2, false));
					// This has its own GridData object, so an edit to one group's layout data
					// does not change the other group.
					GridData group2LData = new GridData(
							SWT.FILL, SWT.FILL, false, true);
					group2LData.horizontalSpan = 2;
					group1.setLayoutData(group2LData);
					{
						mxmlAllButton_rad = new Button(group1, SWT.RADIO);
						mxmlAllButton_rad.setText("Every Key");
						GridData mxmlAllButtonLData = new GridData(SWT.FILL, SWT.FILL, true, true);
						mxmlAllButtonLData.horizontalSpan = 2;
						mxmlAllButton_rad.setLayoutData(mxmlAllButtonLData);
					}
					{
						mxmlCustomButton_rad = new Button(group1, SWT.RADIO);
						mxmlCustomButton_rad.setText("Custom");
						GridData mxmlCustomButtonLData = new GridData(SWT.FILL, SWT.FILL, false, true);
						mxmlCustomButtonLData.horizontalSpan = 1;
						mxmlCustomButton_rad.setLayoutData(mxmlCustomButtonLData);
					}
					{
        				autoActivationTriggersMXML_txt = new Text(group1, SWT.BORDER);
        				GridData text1LData = new GridData(
        						SWT.RIGHT, SWT.FILL, false, true);
        				autoActivationTriggersMXML_txt.setLayoutData(width(text1LData));
        			}
        		}
        		{
        			// Its GridData spans both columns, like the first checkbox, so it is not
        			// squeezed into the label column.
        			generateDefaultParameters = new Button(autoActivation, SWT.CHECK
        					| SWT.LEFT);
        			generateDefaultParameters.setText("Generate default parameters on function completion");
        			GridData button1LData = new GridData();
        			button1LData.horizontalSpan = 2;
        			generateDefaultParameters.setLayoutData(button1LData);
        		}
        	}
        	this.layout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sets a 70-pixel width hint on the given GridData and returns it, typed as Object to fit
	 * setLayoutData. It changes its argument, so each text field needs its own GridData.
	 */
	private Object width(GridData data) {
		data.widthHint = 70;
		return data;
	}

}
