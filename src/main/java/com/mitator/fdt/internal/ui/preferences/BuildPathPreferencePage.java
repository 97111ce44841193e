/*
 * A flat field-editor preference page, bound to the UI plugin's store, for the build-path defaults
 * used when a new project is created. The editors come from a shared source-and-output folder
 * composite, and each one is routed back into this page. That lets the page load, store and reset
 * them like its own fields.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.internal.ui.composites.SourceAndOutputFolderSelectComposite;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class BuildPathPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public static final String BUILD_PATH_FOLDERS_TEXT = "Create separate folders for sources and binaries";
	public static final String BUILD_PATH_PROJECT_TEXT = "Use project folder as root for binaries and do not create sourcefolder";

	private SourceAndOutputFolderSelectComposite selectComposite;

	public BuildPathPreferencePage() {
		super(FieldEditorPreferencePage.FLAT);
		setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
		setDescription("Specify the build path entries used as default by the New FDT Project creation wizard:");
	}

	@Override
	protected void createFieldEditors() {
		// The true argument and this page are passed through to the composite. The composite
		// decides how to use them.
		selectComposite = new SourceAndOutputFolderSelectComposite(getFieldEditorParent(), this, 
				getPreferenceStore(), true) {
			// Handing each editor to addField puts it in the page's field list, so the page loads,
			// stores and defaults it without any extra code.
			protected void addFieldEditor(FieldEditor editor) {
				addField(editor);
			}			
		};
		// The composite fills the field editor parent in both directions and grows with it.
		selectComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * No set-up is needed when the workbench opens the page.
	 */
	public void init(IWorkbench workbench) {
	}
}
