/*
 * Preference page with one checkbox that controls how FLA files are opened from the Flash
 * Explorer, stored in the FDT UI plugin's store under OPEN_FLA_WITH_RUNFLASH_IN_EXPLORER.
 * createFieldEditors asks createGroup for a titled container and places the checkbox inside it,
 * and addField lets the page load, reset and save its value.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIPreferenceConstants;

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

public class FlashBasePreferencePage extends FieldEditorPreferencePage
        implements IWorkbenchPreferencePage {

    private BooleanFieldEditor openFLAInFlashIDEEditor;

    public FlashBasePreferencePage() {
        super(GRID);
        setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
        setDescription("FDT Preferences");
    }

    protected void createFieldEditors() {
        // RunFlash Group
        Composite runFlashSubGroup = createGroup("How to handle *.fla files in Flash Explorer?"); //$NON-NLS-1$
        openFLAInFlashIDEEditor = new BooleanFieldEditor(
                UIPreferenceConstants.OPEN_FLA_WITH_RUNFLASH_IN_EXPLORER,
                "Open FLA in Flash IDE",runFlashSubGroup); //$NON-NLS-1$
        addField(openFLAInFlashIDEEditor);
    }

    /**
     * Creates a titled group spanning the page width with a nested FormLayout composite, and
     * returns the nested composite so callers parent their editors to it rather than to the group.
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

    public void init(IWorkbench workbench) {
    }
}
