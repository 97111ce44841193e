/*
 * Placeholder page content, shown when no interface can be created. It displays only a message
 * asking the user to select a project, answers every IInterfaceWizardComposite query with null or
 * false, and ignores the setters.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class NewInterfaceWizardErrorComposite extends org.eclipse.swt.widgets.Composite implements IInterfaceWizardComposite {

    public NewInterfaceWizardErrorComposite(org.eclipse.swt.widgets.Composite parent, int style){
        super(parent, style);
        initGUI();
    }

    private void initGUI(){
        try {
            GridLayout thisLayout = new GridLayout();
            this.setLayout(thisLayout);
            // Preferred size, kept until a layout resizes the composite.
            this.setSize(501, 412);
            {
                // Zero margins and spacing let the inner composite fill the whole area.
                thisLayout.marginHeight = 0;
                thisLayout.marginWidth = 0;
                thisLayout.verticalSpacing = 0;
                thisLayout.horizontalSpacing = 0;
                {
                    org.eclipse.swt.widgets.Composite composite1 = new org.eclipse.swt.widgets.Composite(this, SWT.NONE);
                    GridLayout composite1Layout = new GridLayout();
                    // Three columns, although only one label is added, so the label sits in the
                    // first cell.
                    composite1Layout.numColumns = 3;
                    composite1Layout.horizontalSpacing = 7;
                    composite1Layout.verticalSpacing = 7;
                    GridData composite1LData = new GridData();
                    composite1LData.horizontalAlignment = GridData.FILL;
                    composite1LData.verticalAlignment = GridData.FILL;
                    composite1LData.grabExcessHorizontalSpace = true;
                    composite1LData.grabExcessVerticalSpace = true;
                    composite1.setLayoutData(composite1LData);
                    composite1.setLayout(composite1Layout);
                    {
                        org.eclipse.swt.widgets.Label label1 = new org.eclipse.swt.widgets.Label(composite1, SWT.NONE);
                        label1.setText("You have to select a project to create an interface in.");
                    }
                }
            }
            this.layout();
        } catch(Exception e) {
            // Construction failures are printed rather than thrown, so the composite may be left
            // empty.
            e.printStackTrace();
        }
    }

    /**
     * Returns null, like the other getters, because this composite has no input fields to read.
     */
    public String getInterfaceName() {
        return null;
    }

    public String[] getInterfaces() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getSourceFolder() {
        return null;
    }

    public boolean isInternalChecked() {
        return false;
    }

    public boolean isPublicChecked() {
        return false;
    }

    /**
     * The setters do nothing because there is no field to fill in.
     */
    public void setInterfaceName(String interfaceName) {
    }

    public void updateControls() {
    }

    public void setPackageName(String packageName) {
    }

}
