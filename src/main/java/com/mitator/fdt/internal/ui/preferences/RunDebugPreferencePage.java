/*
 * A preference page holding one boolean field editor, placed in a group titled "Debug messages"
 * and stored under the key SHOW_SWF_LOADING_MESSAGES in the UI plugin's preference store. The
 * field-editor base class loads, stores and resets that value; init needs no setup.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class RunDebugPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	private BooleanFieldEditor enableFormatSWCCode;

	public RunDebugPreferencePage() {
		// GRID makes the base class lay the editors out in a grid and adjust their column counts.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
		setDescription("Run/Debug Preferences");
	}

	/**
	 * @see FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		Composite swcGroup = createGroup("Debug messages");
		enableFormatSWCCode = new BooleanFieldEditor(
				"SHOW_SWF_LOADING_MESSAGES",
				"Show load/unload SWF messages in debug console", swcGroup);
		addField(enableFormatSWCCode);
	}

	/**
	 * Returns an inner composite rather than the Group itself, so the field editor sits inside the
	 * titled border while the group fills the page width.
	 */
	private Composite createGroup(String title) {
		Group runFlashGroup = new Group(getFieldEditorParent(), SWT.NONE);
		runFlashGroup.setLayout(new GridLayout());
		runFlashGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		runFlashGroup.setText(title);
		Composite runFlashSubGroup = new Composite(runFlashGroup, SWT.NONE);
		runFlashSubGroup.setLayout(new FormLayout());
		return runFlashSubGroup;
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
}
