/*
 * Builds the widgets of the Flash help preference page in three stacked parts. The first is a
 * group with the version combo and its update button, then a composite holding the instructions.
 * Last comes an Advanced Settings group with a path field, a Browse button and a second update
 * button. Fields are public, so the page fills the combo and text box and adds listeners directly;
 * nothing here handles events. initGUI runs from the constructor, so the public widgets exist once
 * construction returns.
 */
package com.mitator.fdt.doc.flash.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PreferencePageComposite extends Composite {
	public Text helpFolder;
	public Button browseHelpFolder;
	public Label label2;
	public Combo versionSelection;
	public Label advancedLabel;
	public Group advanced;
	/**
	 * Used only inside initGUI to hold the instruction label.
	 */
	private Composite label;
	public Label label1;
	public Group help;
	public Button applyVersionButton;
	public Button applyPathButton;

	public PreferencePageComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}
	
	private void initGUI() {
		try {
			GridLayout layout = new GridLayout();
			this.setLayout(layout);
			// Set after setLayout; GridLayout reads its fields at layout time, so the order does
			// not matter.
			layout.horizontalSpacing = 5;
			{
				help = new Group(this, 0);
				GridLayout helpLayout = new GridLayout();
				// Three columns: the combo spans two and the update button takes the third,
				// keeping both on one row.
				helpLayout.numColumns = 3;
				helpLayout.horizontalSpacing = 10;
				helpLayout.verticalSpacing = 10;
				helpLayout.marginHeight = 1;
				helpLayout.marginWidth = 1;
				help.setLayout(helpLayout);
				help.setText("Update Flash Help");
				GridData data = new GridData();
				data.horizontalAlignment = GridData.FILL;
				data.grabExcessHorizontalSpace = true;
				data.verticalIndent = 5;
				
				help.setLayoutData(data);
				
				versionSelection = new Combo(help, SWT.SINGLE | SWT.READ_ONLY);
				GridData versionSelectionData = new GridData();
				versionSelectionData.horizontalAlignment = GridData.FILL;
				versionSelectionData.grabExcessHorizontalSpace = true;
				versionSelectionData.horizontalSpan = 2;
				// A zero width hint stops long item labels from widening the page, while grabbing
				// excess space still stretches the combo across the row.
				versionSelectionData.widthHint = 0;
				versionSelection.setLayoutData(versionSelectionData);
				
				applyVersionButton = new Button(help, SWT.PUSH);
				applyVersionButton.setText("Update Help");
				
				GridData applyVersionButtonData = new GridData();
				// Keeps the button at its own size at the right of its cell.
				applyVersionButtonData.horizontalAlignment = GridData.END;
				applyVersionButtonData.grabExcessHorizontalSpace = false;
				applyVersionButtonData.horizontalSpan = 1;
				
				applyVersionButton.setLayoutData(applyVersionButtonData);
			}
			{
				label = new Composite(this, SWT.SHADOW_ETCHED_OUT);
				GridLayout labelLayout = new GridLayout();
				labelLayout.numColumns = 3;
				labelLayout.horizontalSpacing = 10;
				labelLayout.verticalSpacing = 10;
				labelLayout.marginTop = 10;
				labelLayout.marginHeight = 1;
				labelLayout.marginWidth = 1;
				
				GridData labelData = new GridData();
				labelData.horizontalAlignment = GridData.FILL;
				labelData.verticalAlignment = GridData.FILL;
				labelData.grabExcessHorizontalSpace = true;
				labelData.grabExcessVerticalSpace = true;
				labelData.widthHint = 0;
				labelData.horizontalSpan = 3;
				label.setLayoutData(labelData);
				label.setLayout(labelLayout);

				{
					advancedLabel = new Label(label, SWT.NONE);
					GridData advancedLabelData = new GridData();
					advancedLabelData.horizontalAlignment = GridData.FILL;
					advancedLabelData.verticalAlignment = GridData.FILL;
					advancedLabelData.grabExcessHorizontalSpace = true;
					advancedLabelData.grabExcessVerticalSpace = true;
					advancedLabelData.widthHint = 0;
					// Reserves 100 pixels of height for the multi-line instructions; the zero
					// width hint keeps the long text from setting the page width.
					advancedLabelData.heightHint = 100;
					advancedLabelData.horizontalSpan = 3;
					advancedLabel.setLayoutData(advancedLabelData);
					advancedLabel.setText("If the detection of the flashhelp fails you must set the path to the \"HelpPanel/Help\" folders manually.\n\nYou will find this folder here: (you may use Adobe or Macromedia)\n - Windows: \"C:\\Documents and Settings\\All Users\\Application Data\\Macromedia\\Flash 8\\en\\Configuration\\HelpPanel\\Help\"\n - Mac: \"/Users/Shared/Library/Application Support/Macromedia/Flash 8/en/Configuration/HelpPanel/Help\"\n\nIf you want to install the help from Flash CS4 you shoud select the language folder and the folder 'AS3LCR'\n (for example 'C:\\Programme\\Gemeinsame Dateien\\Adobe\\Help\\de_DE\\AS3LCR')");
				}
			}
			{
				advanced = new Group(this, SWT.NONE);
				GridLayout advancedLayout = new GridLayout();
				advancedLayout.horizontalSpacing = 10;
				advancedLayout.verticalSpacing = 10;
				// label2 spans all three columns on its own row; the path field, Browse and the
				// second update button share the next row.
				advancedLayout.numColumns = 3;
				advanced.setLayout(advancedLayout);
				GridData advancedLData = new GridData();
				advancedLData.horizontalAlignment = GridData.FILL;
				advancedLData.horizontalSpan = 1;
				advancedLData.grabExcessHorizontalSpace = true;
				advanced.setLayoutData(advancedLData);
				advanced.setText("Advanced Settings");
				{
					label2 = new Label(advanced, SWT.NONE);
					label2.setText("Path to \"HelpPanel/Help\"");
					GridData label2Data = new GridData();
					label2Data.horizontalSpan = 3;
					label2.setLayoutData(label2Data);
				}
				{
					helpFolder = new Text(advanced, SWT.BORDER);
					GridData helpFolderData = new GridData();
					helpFolderData.horizontalAlignment = GridData.FILL;
					helpFolderData.grabExcessHorizontalSpace = true;
					// The field fills the row without a long path widening the page.
					helpFolderData.widthHint = 0;
					helpFolder.setLayoutData(helpFolderData);
				}
				{
					browseHelpFolder = new Button(advanced, SWT.PUSH);
					browseHelpFolder.setText("Browse...");
				}
				{	
					applyPathButton = new Button(advanced, SWT.PUSH);
					applyPathButton.setText("Update Help");
					
					GridData applyPathButtonData = new GridData();
					applyPathButtonData.horizontalAlignment = GridData.END;
					applyPathButtonData.grabExcessHorizontalSpace = false;
					
					applyPathButton.setLayoutData(applyPathButtonData);
				}
			}
			// Lays out the children now that all of them exist.
			this.layout();
		} catch (Exception e) {
		    // A failure while building is printed and not rethrown, so the constructor still
		    // returns.
		    e.printStackTrace();
		}
	}

}
