/*
 * Builds the profiler preference page that chooses where mm.cfg lives. A radio group stores local
 * or network, and a path field with a Browse button stores the custom directory. The path row is
 * enabled only while the network choice is active, both from the stored value when the page opens
 * and from radio selection afterwards.
 */
package com.mitator.fdt.ui.profiler;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ProfilerPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	private RadioGroupFieldEditor mmCfgLocationChooser;

	private Composite mmCfgPathComposite;

	public ProfilerPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		IPreferenceStore store = ProfilerUIPlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);

	}

	public void init(IWorkbench workbench) {

	}

	@Override
	protected void createFieldEditors() {
		addMmCfgGroup();
	}

	protected void addMmCfgGroup() {

		Group mmCfgPathGroup = new Group(getFieldEditorParent(), SWT.NONE);

		mmCfgPathGroup.setText("Path to mm.cfg");

		String[][] labelAndValues = {
				{ "Use local user directory",
						"local" },
				{ "Use custom directory (e.q. active directory)",
						"network" } };

		mmCfgLocationChooser = new RadioGroupFieldEditor(
				"com.mitator.fdt.core.profiler.mmCfgLocation",
				"Choose path for mm.cfg", 1, labelAndValues,
				mmCfgPathGroup);

		// The first radio is the local option. SWT sends a selection event to a radio both when it
		// becomes selected and when it is deselected, so this one listener covers both choices and
		// enables the path row whenever local is not selected.
		Control[] radioButtons = mmCfgLocationChooser.getRadioBoxControl(
				mmCfgPathGroup).getChildren();
		final Button control = (Button) radioButtons[0];
		control.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				updateMmCfgPathField(!control.getSelection());
			}

		});

		addField(mmCfgLocationChooser);

		mmCfgPathComposite = new Composite(mmCfgPathGroup, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		// The three columns hold the path label, its text field and the Browse button.
		gridLayout.numColumns = 3;

		final StringFieldEditor mmCfgPathEditor = new StringFieldEditor(
				"com.mitator.fdt.core.profiler.mmCfgCustomPath", "Path",
				mmCfgPathComposite);
		addField(mmCfgPathEditor);

		Button button = new Button(mmCfgPathComposite, SWT.PUSH);
		button.setText("Browse");

		button.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dd = new DirectoryDialog(mmCfgPathGroup
						.getShell(), SWT.SHEET);
				dd.setFilterPath(mmCfgPathEditor.getStringValue());
				dd.setText("Select Directory");
				String directory = dd.open();
				// A null result means the dialog was cancelled, so the current text stays
				// unchanged.
				if (directory != null) {
					mmCfgPathEditor.setStringValue(directory);
				}
			}

		});

		// This is set after the editor is built because a field editor's constructor installs its
		// own layout on its parent; this line replaces that layout with the three-column one.
		mmCfgPathComposite.setLayout(gridLayout);

		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true,
				false);
		mmCfgPathComposite.setLayoutData(gridData);

		GridLayout layout = new GridLayout(1, false);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);

		mmCfgPathGroup.setLayout(layout);
		mmCfgPathGroup.setLayoutData(layoutData);
		// Radio listeners do not fire for the initial state, so the path row is enabled here from
		// the stored choice; any other value, including an unset empty one, leaves it disabled.
		updateMmCfgPathField("network".equals(getPreferenceStore().getString(
				"com.mitator.fdt.core.profiler.mmCfgLocation")));

	}

	/**
	 * Toggles every child of the path composite, which covers the editor's label, its text and the
	 * Browse button together.
	 */
	protected void updateMmCfgPathField(boolean enabled) {
		for (Control c : mmCfgPathComposite.getChildren()) {
			c.setEnabled(enabled);
		}
	}

}
