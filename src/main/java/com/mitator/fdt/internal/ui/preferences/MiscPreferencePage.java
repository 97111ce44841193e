/*
 * Builds a preference page of checkboxes, each bound to a key in the core preference store,
 * arranged in four titled groups. createFieldEditors creates each group with createGroup and
 * places its BooleanFieldEditors inside. Every editor is passed to addField, so the
 * FieldEditorPreferencePage base loads, stores and resets it. createGroup uses
 * getFieldEditorParent, so it can only be called after the base class has built the field-editor
 * area, which is the case inside createFieldEditors.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.preferences.ICorePreferenceConstants;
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

@SuppressWarnings("restriction")
public class MiscPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage, ICorePreferenceConstants {

	private BooleanFieldEditor enableWorkingInLinkedLibrariesEditor;

	private BooleanFieldEditor ignoreLowercaseFiles;

	private BooleanFieldEditor enableFormatSWCCode;

	private BooleanFieldEditor createBOMUTF8Editor;

	private BooleanFieldEditor logIncrementalBuildEditor;

	private BooleanFieldEditor logFullBuildEditor;

	private BooleanFieldEditor logDetailBuildEditor;

	public MiscPreferencePage() {
		// GRID asks the base page to lay the field editors out in a grid.
		super(FieldEditorPreferencePage.GRID);
		// The store is set in the constructor because the field editors read their initial values
		// from the page's preference store when the page creates its controls.
		setPreferenceStore(FDTUIPlugin.getDefault().getCorePreferenceStore());
		setDescription("Misc Preferences");
	}

	/**
	 * The base class calls this while building the page. Each editor must go through addField, or
	 * its value is never loaded, saved on OK or reset by Restore Defaults.
	 */
	protected void createFieldEditors() {

		Composite fileHandlingGroup = createGroup("File handling");
		
		// The first argument is the full preference key in the core store, and the same string is
		// used to read and write the value.
		enableWorkingInLinkedLibrariesEditor = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.ENABLE_WORKING_IN_LINKED_LIBRARIES",
				"Enable working in linked libraries", fileHandlingGroup);
		addField(enableWorkingInLinkedLibrariesEditor);

		ignoreLowercaseFiles = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.IGNORE_LOWERCASE_FILES",
				"Ignore files starting with lower case", fileHandlingGroup);
		addField(ignoreLowercaseFiles);
		
		Composite swcGroup = createGroup("SWCs");
		// This key is passed as a bare name, so it reads and writes exactly that string in the
		// store.
		enableFormatSWCCode = new BooleanFieldEditor(
				"ENABLE_FORMAT_SWC_CODE",
				"Enable formatting of SWC code", swcGroup);
		addField(enableFormatSWCCode);
		
		Composite utfSubGroup = createGroup("UTF-8 BOM");

		createBOMUTF8Editor = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.CREATE_BOM",
				"Create BOM in as-Files with UTF-8 encoding", utfSubGroup);
		addField(createBOMUTF8Editor);
		
		// The three logging checkboxes share this group, and each controls its own independent
		// key.
		Composite infoSubGroup = createGroup("Information on (PDE Runtime) Error Log");
		
		logIncrementalBuildEditor = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_INCREMENTAL_BUILD",
				"Log incremental build", infoSubGroup);
		addField(logIncrementalBuildEditor);

		logFullBuildEditor = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_FULL_BUILD", "Log full build",
				infoSubGroup);
		addField(logFullBuildEditor);

		logDetailBuildEditor = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_DETAIL_BUILD", "Log build details", infoSubGroup);
		addField(logDetailBuildEditor);
	
	}

	/**
	 * Only calls the superclass, so page creation behaves exactly as in FieldEditorPreferencePage.
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
	}

	/**
	 * Returns the inner FormLayout composite, not the Group, so editors become children of the
	 * composite inside the titled border.
	 */
	private Composite createGroup(String title){
		Group runFlashGroup = new Group(getFieldEditorParent(), SWT.NONE);
		runFlashGroup.setLayout(new GridLayout());
		// FILL_HORIZONTAL stretches each group across the page width.
		runFlashGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		runFlashGroup.setText(title);

		Composite runFlashSubGroup = new Composite(runFlashGroup, SWT.NONE);
		runFlashSubGroup.setLayout(new FormLayout());
		return runFlashSubGroup;
	}
	
	/**
	 * Needs no workbench state, since the store is already set in the constructor.
	 */
	public void init(IWorkbench workbench) {

	}

}
