/*
 * Builds the widgets of the new source folder page: a bordered, scrollable tree viewer that fills
 * most of the area, above a row with a Sourcefolder label and a single-line text field. The tree
 * viewer and the text field are public fields so the page can fill and read them. Everything is
 * built once, from the constructor.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewSourcefolderWizardComposite extends Composite
{
    public TreeViewer tree1;
    public Text sourcefolder_text;
    private Composite composite2;

    public NewSourcefolderWizardComposite(Composite parent, int style)
    {
        super(parent, style);
        initGUI();
    }

    private void initGUI()
    {
        try
        {

            GridLayout thisLayout = new GridLayout();
            this.setLayout(thisLayout);
            // The starting size is 501 by 412 pixels; the zero margins and spacing below let the
            // inner composite reach the edges.
            this.setSize(501, 412);
            thisLayout.marginHeight = 0;
            thisLayout.marginWidth = 0;
            thisLayout.verticalSpacing = 0;
            thisLayout.horizontalSpacing = 0;
            {
                // composite1 fills and grabs space in both directions, so it takes all the space
                // of this composite, with 7 pixels of spacing between its children.
                Composite composite1 = new Composite(this, SWT.NONE);
                GridLayout composite1Layout = new GridLayout();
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
                    GridData tree1LData = new GridData();
                    tree1LData.horizontalAlignment = GridData.FILL;
                    tree1LData.verticalAlignment = GridData.FILL;
                    tree1LData.grabExcessHorizontalSpace = true;
                    tree1LData.grabExcessVerticalSpace = true;
                    GridData tree1LData1 = new GridData();
                    tree1LData1.grabExcessHorizontalSpace = true;
                    tree1LData1.grabExcessVerticalSpace = true;
                    tree1LData1.horizontalAlignment = GridData.FILL;
                    tree1LData1.verticalAlignment = GridData.FILL;
                    tree1LData1.horizontalSpan = 3;
                    // The tree grabs extra space in both directions, so it takes whatever height
                    // the text row below does not need.
                    tree1 = new TreeViewer(composite1, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
                    tree1.getControl().setLayoutData(tree1LData1);
                }
                {
                    // composite2 grabs only horizontal space, so its height stays at what the
                    // label and the text field need.
                    composite2 = new Composite(composite1, SWT.NONE);
                    GridLayout composite2Layout = new GridLayout();
                    // Three columns: the label takes one and the text field spans the other two,
                    // filling the rest of the row.
                    composite2Layout.numColumns = 3;
                    GridData composite2LData = new GridData();
                    composite2LData.grabExcessHorizontalSpace = true;
                    composite2LData.horizontalAlignment = GridData.FILL;
                    composite2.setLayoutData(composite2LData);
                    composite2.setLayout(composite2Layout);
                    {
                        Label label2 = new Label(composite2, SWT.NONE);
                        label2.setText("Sourcefolder:"); //$NON-NLS-1$
                    }
                    {
                        sourcefolder_text = new Text(composite2, SWT.SINGLE | SWT.BORDER);
                        GridData text1LData = new GridData();
                        text1LData.verticalAlignment = GridData.FILL;
                        text1LData.horizontalAlignment = GridData.FILL;
                        text1LData.grabExcessHorizontalSpace = true;
                        text1LData.horizontalSpan = 2;
                        sourcefolder_text.setLayoutData(text1LData);
                    }
                }
            }
            // Lays out the children once they have all been created.
            this.layout();

        }
        catch (Exception e)
        {
            // A failure while building is only printed, which leaves a partly built composite.
            e.printStackTrace();
        }

    }

}
