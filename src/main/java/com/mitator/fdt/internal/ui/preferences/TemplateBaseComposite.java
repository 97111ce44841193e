/*
 * Builds a small SWT form with a two-column group for overriding the template resolver, holding a
 * checkbox and a bordered text field. Both widgets are public fields, so the owning preference
 * page reads and writes them directly. They exist as soon as the constructor returns, because the
 * constructor calls initGUI.
 */
package com.mitator.fdt.internal.ui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class TemplateBaseComposite extends Composite {
	
	private Group group;
	public Text fUserName;
	public Button overrideSystemUserBtn;
	
	public TemplateBaseComposite(Composite parent, int style){
		super(parent, style);
		initGUI();
	}
	
	private void initGUI() {
		try {
			GridData textLData = new GridData();
			this.setLayout(new GridLayout());
			this.setSize(266, 140);
			{
				group = new Group(this, SWT.NONE);
				GridLayout groupLayout = new GridLayout();
				groupLayout.numColumns = 2;
				group.setLayout(groupLayout);
				GridData groupLData = new GridData();
				groupLData.grabExcessHorizontalSpace = true;
				groupLData.horizontalAlignment = GridData.FILL;
				groupLData.verticalAlignment = GridData.FILL;
				group.setLayoutData(groupLData);
			}
				// The group fills its cell and takes extra width. With two columns, the checkbox
				// lands in the first cell and the text field in the second, on the same row.
				group.setText("Override Template Resolver");
				{
					overrideSystemUserBtn = new Button(group, SWT.CHECK
							| SWT.LEFT);
					overrideSystemUserBtn
							.setText("Override System Username - ${user}");
				}
				{
					// Only the text field grabs extra width, so it stretches while the checkbox
					// keeps its natural size.
					textLData.grabExcessHorizontalSpace = true;
					textLData.horizontalAlignment = GridData.FILL;
					fUserName = new Text(group, SWT.BORDER);
					fUserName.setLayoutData(textLData);
				}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
