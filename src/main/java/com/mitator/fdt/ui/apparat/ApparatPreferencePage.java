package com.mitator.fdt.ui.apparat;

import com.mitator.fdt.core.apparat.ApparatHelper;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage </samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */

public class ApparatPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	private Composite pathsGroup;

	private RadioGroupFieldEditor locationChooser;

	private StringFieldEditor scalaPathEditor;

	private StringFieldEditor apparatPathEditor;

	/**
	 * GRID places each field editor's label and controls in their own columns of the page grid.
	 */
	public ApparatPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(ApparatUiPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */

	public void createFieldEditors() {
		// The stored values are "default" and "custom". The check against "custom" further down
		// depends on these strings.
		locationChooser = new RadioGroupFieldEditor("APPARAT_LOCATION",
				"Preferences for FDT Apparat integration", 1, new String[][] {
						{ "Use default location (Ships with FDT)", "default" },
						{ "Use custom location", "custom" } },
				getFieldEditorParent());
		locationChooser
				.setPropertyChangeListener(new IPropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent event) {
						setEnabledPathFields(!locationChooser
								.presentsDefaultValue());
					}
				});
		// The children come back in the order of the label/value rows, so index 0 is the default
		// button and index 1 the custom button.
		Control[] radioButtons = locationChooser.getRadioBoxControl(
				getFieldEditorParent()).getChildren();
		final Button bDefault = (Button) radioButtons[0];
		// Either button toggles the path fields directly when clicked, so they follow the
		// selection as soon as it changes.
		bDefault.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				setEnabledPathFields(!bDefault.getSelection());
			}
		});
		final Button bCustom = (Button) radioButtons[1];
		bCustom.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				setEnabledPathFields(bCustom.getSelection());
			}
		});
		addField(locationChooser);

		// The layout and layout data are built here but attached only after the path editors and
		// buttons exist.
		pathsGroup = new Group(getFieldEditorParent(), SWT.NONE);
		((Group) pathsGroup).setText("Paths");
		GridLayout layout = new GridLayout();
		// Each row takes three columns: the editor's label, its text field and its Browse button.
		layout.numColumns = 3;
		GridData pathsGroupLData = new GridData(GridData.FILL_HORIZONTAL);
		pathsGroupLData.horizontalSpan = 2;

		scalaPathEditor = new StringFieldEditor("SCALA_CUSTOM_PATH", "Scala",
				pathsGroup);
		addField(scalaPathEditor);
		Button button = new Button(pathsGroup, SWT.PUSH);
		button.setText("Browse");
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		button.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleScalaPathBrowseButtonSelected();
			}
		});
		apparatPathEditor = new StringFieldEditor("APPARAT_PATH", "Apparat",
				pathsGroup);
		addField(apparatPathEditor);
		button = new Button(pathsGroup, SWT.PUSH);
		button.setText("Browse");
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		button.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleApparatPathBrowseButtonSelected();
			}
		});
		// This reads the store directly because the radio editor has not loaded its value yet. The
		// path fields therefore open in the state that was last saved.
		String prefLocationValue = ApparatUiPlugin.getDefault()
				.getPreferenceStore().getString("APPARAT_LOCATION");
		setEnabledPathFields("custom".equals(prefLocationValue));
		pathsGroup.setLayout(layout);
		pathsGroup.setLayoutData(pathsGroupLData);

		// This empty label fills one grid cell, so the info composite starts in the next column.
		new Label(getFieldEditorParent(), SWT.NONE);
		Composite c = new Composite(getFieldEditorParent(), SWT.NONE);
		c.setLayout(new GridLayout(2, false));

		// The first entry is shown as the Apparat version and the second as the Scala version, so
		// at least two entries are required.
		String[] versions = ApparatHelper.getInstance().getVersions();
		
		Label warn = new Label(c, SWT.LEAD);
		warn.setImage(c.getDisplay().getSystemImage(SWT.ICON_INFORMATION));

		Label infoText = new Label(c, SWT.NONE);
		infoText.setText("Shipped Apparat Version: " + versions[0] + "\r\n" +
				"Shipped Scala Version: " + versions[1]);
	}

	/**
	 * The group and each of its direct children are both switched, so the label, text field and
	 * button all grey out together.
	 */
	protected void setEnabledPathFields(boolean enabled) {
		pathsGroup.setEnabled(enabled);
		Control[] children = pathsGroup.getChildren();
		for (Control c : children) {
			c.setEnabled(enabled);
		}
	}

	/**
	 * Handle the button that brings up the directory chooser dialog window for
	 * scala custom path.
	 * 
	 */
	protected void handleScalaPathBrowseButtonSelected() {
		DirectoryDialog dialog = new DirectoryDialog(pathsGroup.getShell(),
				SWT.SHEET);
		// The dialog starts at the path currently in the field.
		dialog.setFilterPath(scalaPathEditor.getStringValue());
		dialog.setText("Select Scala Installation Folder");
		String path = dialog.open();
		// open() returns null on cancel, and the field then keeps its current value.
		if (path != null) {
			scalaPathEditor.setStringValue(path);
		}
	}

	/**
	 * Handle the button that brings up the directory chooser dialog window for
	 * Apparat path.
	 * 
	 */
	protected void handleApparatPathBrowseButtonSelected() {
		DirectoryDialog dialog = new DirectoryDialog(pathsGroup.getShell(),
				SWT.SHEET);
		dialog.setFilterPath(apparatPathEditor.getStringValue());
		dialog.setText("Select Apparat Installation Folder");
		String path = dialog.open();
		if (path != null) {
			apparatPathEditor.setStringValue(path);
		}
	}

	protected void performDefaults() {
		super.performDefaults();
		setEnabledPathFields("custom".equals(getPreferenceStore()
				.getDefaultString("APPARAT_LOCATION")));
	}

	public void init(IWorkbench workbench) { /* ignore */
	}

}
