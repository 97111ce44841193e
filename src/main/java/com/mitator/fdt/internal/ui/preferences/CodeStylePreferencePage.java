/*
 * A flat field-editor page that stores two AS3 code style flags in the core preference store, not
 * the UI store. Each BooleanFieldEditor is keyed by a fully qualified preference name and placed
 * in its own titled group. The page loads, saves and resets them through the field list.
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

public class CodeStylePreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	private BooleanFieldEditor useExplizitGetterSetter;
	private BooleanFieldEditor useStarForQuickAssist;

	public CodeStylePreferencePage() {
		super(FieldEditorPreferencePage.FLAT);
		setPreferenceStore(FDTUIPlugin.getDefault().getCorePreferenceStore());
		setDescription("Code Style");
	}

	@Override
	protected void createFieldEditors() {
		Composite fileHandlingGroup = createGroup("Getter/Setter");
		// The first argument is the preference key that the editor reads and writes. The label
		// shown beside the checkbox is the second argument.
		useExplizitGetterSetter = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.USE_EXPLIZIT_GETTERS_SETTER_IN_AS3",
				"Use implicit getters/setters in AS3",
				fileHandlingGroup);
		addField(useExplizitGetterSetter);
		Composite codeAssistGroup = createGroup("Code Assist");
		useStarForQuickAssist = new BooleanFieldEditor(
				"com.mitator.fdt.core.preferences.FlashBasePreferences.USE_STAR_IN_CODE_ASSIST",
				"Use Type * in AS3",
				codeAssistGroup);
		addField(useStarForQuickAssist);
	}

	/**
	 * Makes a titled Group that fills horizontally within the field editor parent. It returns an
	 * inner FormLayout composite to use as the editor's parent, rather than the Group itself. Each
	 * call adds a new group below the previous one.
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

	/**
	 * No set-up is needed when the workbench opens the page.
	 */
	public void init(IWorkbench workbench) {
	}
}
