/*
 * SWT composite for the Ant tasks tab: a vertical stack of two groups, each holding a path text
 * field and a Browse button on one row. The pre-compile group places its two widgets directly in a
 * two-column grid. The post-compile group nests them in an inner two-column composite. The text
 * fields and buttons are public so AntTasksTab can attach listeners and read or set their text.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class AntTasksTabComposite extends Composite {
	public Text preCompileAnt;
	public Button preCompilerAntBtn;
	public Group taskListGroup;
	public Composite composite1;
	public Composite composite2;
	public Group group1;
	public Group group2;
	public Composite composite4;
	public Text postCompileAnt;
	public Button postCompilerAntBtn;

	public AntTasksTabComposite(Composite parent, int style) {
		super(parent, style);
		// Widgets are built in the constructor, so the public fields are set once the composite
		// exists.
		initGUI();
	}

	private void initGUI() {
		try {

			setLayout(new GridLayout());
			this.setSize(169, 155);
			{
				taskListGroup = new Group(this, SWT.NONE);
				GridLayout taskListLayout = new GridLayout();
				taskListGroup.setLayout(taskListLayout);
				GridData projectTextLData = new GridData();
				projectTextLData.verticalAlignment = GridData.FILL;
				projectTextLData.grabExcessHorizontalSpace = true;
				projectTextLData.horizontalAlignment = GridData.FILL;
				// This layout data is used only by preCompileAnt: the field fills and takes spare
				// horizontal width, with a preferred width of 200 pixels.
				projectTextLData.widthHint = 200;
				{
					preCompileAnt = new Text(taskListGroup,
							SWT.BORDER);
					preCompileAnt.setLayoutData(projectTextLData);
				}
				{
					preCompilerAntBtn = new Button(taskListGroup, SWT.PUSH
							| SWT.CENTER);
					GridData button1LData = new GridData();
					button1LData.verticalAlignment = GridData.FILL;
					button1LData.horizontalAlignment = GridData.FILL;
					preCompilerAntBtn.setText("Browse...");
					preCompilerAntBtn.setLayoutData(button1LData);
				}
				// GridLayout reads numColumns when laying out, so setting it after the children
				// are added still puts the text and button side by side.
				taskListLayout.numColumns = 2;
				taskListLayout.marginWidth = 10;
				GridData taskListLData = new GridData();
				taskListLData.grabExcessHorizontalSpace = true;
				taskListLData.verticalAlignment = GridData.FILL;
				taskListLData.horizontalAlignment = GridData.FILL;
				taskListGroup.setLayoutData(taskListLData);
				taskListGroup.setText("Pre compile ant file");
			}
			{
				group2 = new Group(this, SWT.NONE);
				GridLayout group2Layout = new GridLayout();
				group2Layout.numColumns = 2;
				GridData group2LData = new GridData();
				group2LData.verticalAlignment = GridData.FILL;
				group2LData.horizontalAlignment = GridData.FILL;
				group2LData.grabExcessHorizontalSpace = true;
				group2.setLayout(group2Layout);
				group2.setText("Post compile ant file");
				group2.setLayoutData(group2LData);
				{
					composite2 = new Composite(group2, SWT.NONE);
					GridLayout composite2Layout = new GridLayout();
					composite2Layout.numColumns = 2;
					GridData composite2LData = new GridData();
					composite2LData.horizontalAlignment = GridData.FILL;
					// Grabbing spare width lets the inner composite, and with it the text field,
					// stretch across the whole group.
					composite2LData.grabExcessHorizontalSpace = true;
					composite2.setLayoutData(composite2LData);
					composite2.setLayout(composite2Layout);
					{
						postCompileAnt = new Text(composite2,
								SWT.BORDER);
						GridData text2LData = new GridData();
						text2LData.verticalAlignment = GridData.FILL;
						text2LData.horizontalAlignment = GridData.FILL;
						text2LData.grabExcessHorizontalSpace = true;
						text2LData.widthHint = 200;
						postCompileAnt.setLayoutData(text2LData);
						postCompileAnt.setEditable(true);
					}
					{
						postCompilerAntBtn = new Button(composite2, SWT.PUSH
								| SWT.CENTER);
						GridData button8LData = new GridData();
						button8LData.verticalAlignment = GridData.FILL;
						button8LData.horizontalAlignment = GridData.FILL;
						postCompilerAntBtn.setText("Browse...");
						postCompilerAntBtn.setLayoutData(button8LData);
					}
				}
			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Returns the pre-compile path field.
	 */
	public Text getProjectText() {
		return preCompileAnt;
	}
}
