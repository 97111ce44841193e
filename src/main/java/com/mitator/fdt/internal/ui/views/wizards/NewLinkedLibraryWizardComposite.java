/*
 * Builds the SWT form for the linked-resources wizard. It holds a read-only field for the parent
 * project resource with a hidden button beside it, and a scrolling list of resources to create
 * with Add and Remove buttons. No listeners are attached here; the controls are public fields so
 * code outside this class can use them, and NewLinkedLibraryWizard reads the list items on finish.
 * main and showGUI open the composite alone in a shell to preview the layout.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewLinkedLibraryWizardComposite extends org.eclipse.swt.widgets.Composite {
    /**
     * initGUI does not create this button.
     */
    public Button package_btn;
    public Button container_btn;
    /**
     * Read-only, so its text can be set only in code, never typed by the user.
     */
    public Text container;
    private Label label2;
    /**
     * Each item is one path that performFinish turns into a linked resource.
     */
    public org.eclipse.swt.widgets.List lib_list;
    public Button lib_remove;
    private Composite composite2;
    public Button lib_add;

    /**
    * Auto-generated main method to display this class
    * within a new Shell.
    */
    public static void main(String[] args) {
    	showGUI();
    }
    
    /**
    * Auto-generated main method to display this class
    * within a new Shell.
    */
    public static void showGUI() {
    	// Runs its own event loop until the shell is closed, so the calling thread blocks here.
    	Display display = Display.getDefault();
    	Shell shell = new Shell(display);
    	NewLinkedLibraryWizardComposite inst = new NewLinkedLibraryWizardComposite(shell, SWT.NULL);
    	Point size = inst.getSize();
    	shell.setLayout(new FillLayout());
    	shell.layout();
    	// A zero size means no preferred size was set. initGUI sets 501 by 412, so the else branch
    	// runs and uses computeTrim to make the shell's client area match that size.
    	if(size.x == 0 && size.y == 0) {
    		inst.pack();
    		shell.pack();
    	} else {
    		Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
    		shell.setSize(shellBounds.width, shellBounds.height);
    	}
    	shell.open();
    	while (!shell.isDisposed()) {
    		if (!display.readAndDispatch())
    			display.sleep();
    	}
    }

    public NewLinkedLibraryWizardComposite(org.eclipse.swt.widgets.Composite parent, int style){
        super(parent, style);
        initGUI();
    }

    private void initGUI(){
        try {
            // The outer layout has no margins or spacing, so composite1 fills the whole composite.
            GridLayout thisLayout = new GridLayout();
            this.setLayout(thisLayout);
            this.setSize(501, 412);
            {
                thisLayout.marginHeight = 0;
                thisLayout.marginWidth = 0;
                thisLayout.verticalSpacing = 0;
                thisLayout.horizontalSpacing = 0;
                {
                    org.eclipse.swt.widgets.Composite composite1 = new org.eclipse.swt.widgets.Composite(this, SWT.NONE);
                    GridLayout composite1Layout = new GridLayout();
                    // Three columns give two rows: label, field and hidden button, then label,
                    // list and the button column.
                    composite1Layout.numColumns = 3;
                    composite1Layout.horizontalSpacing = 7;
                    composite1Layout.verticalSpacing = 7;
                    GridData composite1LData = new GridData();
                    composite1LData.horizontalAlignment = GridData.FILL;
                    composite1LData.verticalAlignment = GridData.FILL;
                    composite1LData.grabExcessHorizontalSpace = true;
                    // composite1 takes spare space in both directions so the list can grow with
                    // the dialog.
                    composite1LData.grabExcessVerticalSpace = true;
                    composite1.setLayoutData(composite1LData);
                    composite1.setLayout(composite1Layout);
                    {
                        label2 = new Label(composite1, SWT.NONE);
                        label2.setText("Parent Project Resource");
                    }
                    {
                        container = new Text(composite1, SWT.BORDER);
                        GridData text1LData = new GridData();
                        text1LData.horizontalAlignment = GridData.FILL;
                        container.setLayoutData(text1LData);
                        container.setEditable(false);
                    }
                    {
                        container_btn = new Button(composite1, SWT.PUSH | SWT.CENTER);
                        GridData container_btnLData = new GridData();
                        container_btnLData.verticalAlignment = GridData.FILL;
                        container_btnLData.horizontalAlignment = GridData.FILL;
                        container_btn.setLayoutData(container_btnLData);
                        // Disabled and invisible, but still created so it holds the third cell of
                        // the first row and the list row lines up beneath it.
                        container_btn.setEnabled(false);
						container_btn.setVisible(false);
                    }
                    {
						Label label1 = new Label(composite1, SWT.NONE);
						GridData label1LData = new GridData();
						// Placed at the top of its row so the label stays level with the first
						// list item as the list grows.
						label1LData.verticalAlignment = GridData.BEGINNING;
						label1.setLayoutData(label1LData);
						label1.setText("Resources to create:");
                    }
                    {
                    	GridData lib_listLData = new GridData();
                    	// The list is the only control in the grid that takes extra space, so
                    	// resizing the dialog enlarges it.
                    	lib_listLData.grabExcessHorizontalSpace = true;
                    	lib_listLData.grabExcessVerticalSpace = true;
                    	lib_listLData.horizontalAlignment= GridData.FILL;
                    	lib_listLData.verticalAlignment= GridData.FILL;
                    	lib_list = new org.eclipse.swt.widgets.List(composite1, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
                    	lib_list.setLayoutData(lib_listLData);
                    }
                    {
                    	composite2 = new Composite(composite1, SWT.NONE);
                    	GridLayout composite2Layout = new GridLayout();
                    	// Both buttons fill the single column, so they share the width of the
                    	// wider one.
                    	composite2Layout.makeColumnsEqualWidth = true;
                    	composite2Layout.horizontalSpacing = 0;
                    	composite2Layout.marginHeight = 0;
                    	composite2Layout.marginWidth = 0;
                    	composite2Layout.verticalSpacing = 7;
                    	GridData composite2LData = new GridData();
                    	composite2LData.verticalAlignment = GridData.BEGINNING;
                    	composite2.setLayoutData(composite2LData);
                    	composite2.setLayout(composite2Layout);
                    	{
                    		lib_add = new Button(composite2, SWT.PUSH | SWT.CENTER);
                    		lib_add.setText("Add...");
                    		GridData sourcefolder_btnLData = new GridData();
                    		sourcefolder_btnLData.horizontalAlignment = GridData.FILL;
                    		lib_add.setLayoutData(sourcefolder_btnLData);
                    		lib_add.setAlignment(SWT.CENTER);
                    	}
                    	{
                    		lib_remove = new Button(composite2, SWT.PUSH | SWT.CENTER);
                    		lib_remove.setAlignment(SWT.CENTER);
                    		GridData button1LData = new GridData();
                    		button1LData.horizontalAlignment = GridData.FILL;
                    		lib_remove.setLayoutData(button1LData);
                    		lib_remove.setText("Remove...");
                    		// Starts disabled; nothing in this class enables it.
                    		lib_remove.setEnabled(false);
                    	}
                    }
                 }    
            }
            this.layout();
        } catch(Exception e) {
            // Layout errors are printed rather than thrown, so the constructor still returns.
            e.printStackTrace();
        }
    }
}
