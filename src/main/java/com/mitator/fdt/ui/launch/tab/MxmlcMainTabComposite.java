/*
 * Lays out the main tab's widgets in one column: a Project group, a Main Class group and an Output
 * group, then a Reset Compiler button with an explanatory label and an Ant Export button with a
 * second label. The widgets are public fields that MxmlcMainTab reads and attaches its listeners
 * to directly, so renaming or replacing one must be matched there. The composite adds no listeners
 * itself; it only builds and arranges the controls.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MxmlcMainTabComposite extends Composite {
	/**
	 * Read-only, so its text changes only through code such as the tab's project browse handler
	 * and initializeFrom.
	 */
	public Text fProjectText;

	public Button fProjectBrowseBtn;

	public Text fMainClassText;

	public Button fMainClassBrowseBtn;

	/**
	 * Group titled "Project", holding fProjectText and fProjectBrowseBtn side by side in two
	 * columns.
	 */
	public Group taskListGroup;

	/**
	 * Group titled "Main Class"; its only child is composite1, which holds the main-class text and
	 * its browse button.
	 */
	public Group group1;

	public Composite composite1;

	public Composite composite2;

	/**
	 * Group titled "Output"; its only child is composite2, which holds the output text and its
	 * browse button.
	 */
	public Group group2;

	public Button resetCompilerBtn;

	public Button copyToClipboard;

	public Composite composite4;

	/**
	 * Editable, unlike the project field, so typed paths reach the tab's modify listener directly.
	 */
	public Text outputFileText;

	public Button outputFileBtn;

	public MxmlcMainTabComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	/**
	 * Each block creates one control and its GridData. The text fields fill and grab horizontal
	 * space with a 200-pixel width hint, so the browse buttons beside them keep their natural
	 * width. Any exception during building is printed and logged, leaving only the widgets created
	 * up to that point.
	 */
	private void initGUI() {
		try {

			setLayout(new GridLayout());
			this.setSize(169, 155);
			{
				taskListGroup = new Group(this, SWT.NONE);
				GridLayout taskListLayout = new GridLayout();
				taskListGroup.setLayout(taskListLayout);
				{
					GridData projectTextLData = new GridData();
					projectTextLData.verticalAlignment = GridData.FILL;
					projectTextLData.grabExcessHorizontalSpace = true;
					projectTextLData.horizontalAlignment = GridData.FILL;
					projectTextLData.widthHint = 200;
					fProjectText = new Text(taskListGroup, SWT.BORDER);
					fProjectText.setLayoutData(projectTextLData);
					fProjectText.setEditable(false);
				}
				{
					fProjectBrowseBtn = new Button(taskListGroup, SWT.PUSH | SWT.CENTER);
					GridData button1LData = new GridData();
					button1LData.verticalAlignment = GridData.FILL;
					button1LData.horizontalAlignment = GridData.FILL;
					fProjectBrowseBtn.setText("Browse...");
					fProjectBrowseBtn.setLayoutData(button1LData);
				}
				// Columns and margins are set after the children are added; GridLayout reads them
				// only when it lays out, so the late assignment still takes effect.
				taskListLayout.numColumns = 2;
				taskListLayout.marginWidth = 10;
				GridData taskListLData = new GridData();
				taskListLData.grabExcessHorizontalSpace = true;
				taskListLData.verticalAlignment = GridData.FILL;
				taskListLData.horizontalAlignment = GridData.FILL;
				taskListGroup.setLayoutData(taskListLData);
				taskListGroup.setText("Project");
			}
			{
				group1 = new Group(this, SWT.NONE);
				GridLayout group1Layout = new GridLayout();
				group1Layout.numColumns = 2;
				GridData group1LData = new GridData();
				group1LData.verticalAlignment = GridData.FILL;
				group1LData.horizontalAlignment = GridData.FILL;
				group1LData.grabExcessHorizontalSpace = true;
				group1.setLayout(group1Layout);
				group1.setText("Main Class");
				group1.setLayoutData(group1LData);
			}
			{
				// composite1 is the only child of a two-column group, so it takes the first column
				// and the second stays empty; composite2 in group2 does the same.
				composite1 = new Composite(group1, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 2;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.FILL;
				composite1LData.grabExcessHorizontalSpace = true;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
			}
			{
				{
					fMainClassText = new Text(composite1, SWT.BORDER);
					GridData text1LData = new GridData();
					text1LData.verticalAlignment = GridData.FILL;
					text1LData.horizontalAlignment = GridData.FILL;
					text1LData.grabExcessHorizontalSpace = true;
					text1LData.widthHint = 200;
					fMainClassText.setLayoutData(text1LData);
				}
				{
					fMainClassBrowseBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData button2LData = new GridData();
					button2LData.verticalAlignment = GridData.FILL;
					button2LData.horizontalAlignment = GridData.FILL;
					fMainClassBrowseBtn.setText("Browse...");
					fMainClassBrowseBtn.setLayoutData(button2LData);
				}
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
				group2.setText("Output");
				group2.setLayoutData(group2LData);
			}
			{
				composite2 = new Composite(group2, SWT.NONE);
				GridLayout composite2Layout = new GridLayout();
				composite2Layout.numColumns = 2;
				GridData composite2LData = new GridData();
				composite2LData.horizontalAlignment = GridData.FILL;
				composite2LData.grabExcessHorizontalSpace = true;
				composite2.setLayoutData(composite2LData);
				composite2.setLayout(composite2Layout);
			}
			{
				{
					outputFileText = new Text(composite2, SWT.BORDER);
					GridData text2LData = new GridData();
					text2LData.verticalAlignment = GridData.FILL;
					text2LData.horizontalAlignment = GridData.FILL;
					text2LData.grabExcessHorizontalSpace = true;
					text2LData.widthHint = 200;
					outputFileText.setLayoutData(text2LData);
					outputFileText.setEditable(true);
				}
				{
					outputFileBtn = new Button(composite2, SWT.PUSH | SWT.CENTER);
					GridData button8LData = new GridData();
					button8LData.verticalAlignment = GridData.FILL;
					button8LData.horizontalAlignment = GridData.FILL;
					outputFileBtn.setText("Browse...");
					outputFileBtn.setLayoutData(button8LData);
				}
			}
			{
				// The Reset and Ant Export buttons get no layout data, so they keep their natural
				// size at the left edge.
				resetCompilerBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				resetCompilerBtn.setText("Reset Compiler");

			}
			{
				// Each description label sits in its own horizontally filling composite; the "\n"
				// in its text splits it onto two lines.
				Composite labelComposite = new Composite(this, SWT.NONE);
				GridData labelCompositeData = new GridData();
				labelCompositeData.horizontalAlignment = GridData.FILL;
				labelCompositeData.grabExcessHorizontalSpace = true;
				labelComposite.setLayoutData(labelCompositeData);
				labelComposite.setLayout(new GridLayout());
				Label descriptionLabel = new Label(labelComposite, SWT.NONE);
				descriptionLabel
						.setText("This launcher uses the Flex Compiler API to compile and create the SWF.\nUse the \"Reset Compiler\" button to force a full build.");
				GridData labelData = new GridData();
				labelData.grabExcessHorizontalSpace = true;
				labelData.horizontalAlignment = GridData.FILL;
				descriptionLabel.setLayoutData(labelData);
			}

			{
				copyToClipboard = new Button(this, SWT.PUSH | SWT.CENTER);
				copyToClipboard.setText("Ant Export");
				copyToClipboard.setToolTipText("Exports this launch configuration as an ant project to clipboard.");

			}
			{
				Composite labelComposite = new Composite(this, SWT.NONE);
				GridData labelCompositeData = new GridData();
				labelCompositeData.horizontalAlignment = GridData.FILL;
				labelCompositeData.grabExcessHorizontalSpace = true;
				labelComposite.setLayoutData(labelCompositeData);
				labelComposite.setLayout(new GridLayout());
				Label descriptionLabel = new Label(labelComposite, SWT.NONE);
				descriptionLabel
						.setText("Use the \"Ant Export\" button to export this launch configuration as an ant project to the\nclipboard. Launch configurations of the launcher chain are also exported as targets.");
				GridData labelData = new GridData();
				labelData.grabExcessHorizontalSpace = true;
				labelData.horizontalAlignment = GridData.FILL;
				descriptionLabel.setLayoutData(labelData);
			}
			// Lays out the children once, after all of them exist.
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);

		}
	}

	/**
	 * Returns the same widget as the public fProjectText field.
	 */
	public Text getProjectText() {
		return fProjectText;
	}
}
