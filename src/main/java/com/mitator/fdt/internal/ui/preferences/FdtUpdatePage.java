/*
 * Builds a preference page, backed by the FDT UI plugin's store, that shows when updates were last
 * checked and edits two keys: whether to check automatically and how often. The constructor
 * registers the defaults and reads the last-check timestamp once. createFieldEditors then places a
 * date label, a checkbox and a frequency combo inside one group, and the two field editors load
 * and save their values through the page's store.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FdtUpdatePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Milliseconds since the epoch from LastCheckForUpdates, read only at construction; a value of
     * 0 or less is shown as Never, and a check made while the page is open is not reflected.
     */
    private long lastShown;

    private IPreferenceStore preferenceStore;

    public FdtUpdatePage() {
        super(FieldEditorPreferencePage.GRID);
        preferenceStore = FDTUIPlugin.getDefault().getPreferenceStore();
        setPreferenceStore(preferenceStore);
        preferenceStore.setDefault("FdtUpdateCheck", true);
        // The stored frequency is a day-count string that must match a combo value; the default 7
        // selects Weekly.
        preferenceStore.setDefault("FdtUpdateFrequency", "7");
        lastShown = preferenceStore.getLong("LastCheckForUpdates");
    }

    @Override
    public void init(IWorkbench workbench) {
    }

    @Override
    protected void createFieldEditors() {
        Group group = new Group(getFieldEditorParent(), SWT.NONE);
        group.setText("FDT Updates"); //$NON-NLS-1$

        String lastUpdateDate = "Never";
        if (lastShown > 0) {
            Date d = new Date(lastShown);
            DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
            lastUpdateDate = format.format(d);
        }
        Label l;
        l = new Label(group, SWT.NONE);
        l.setText("Last check for updates:\n\n\t\t\t" + lastUpdateDate + "\n\n");
        BooleanFieldEditor editor = new BooleanFieldEditor("FdtUpdateCheck", "Check for updates automatically", group);
        addField(editor);

        // Each pair is label then stored value, so choosing Monthly writes "30" under
        // FdtUpdateFrequency.
        String[][] entryNamesAndValues = { { "Daily", "1" }, { "Weekly", "7" }, { "Monthly", "30" } };
        Composite comp = new Composite(group, SWT.NONE);

        ComboFieldEditor combo = new ComboFieldEditor("FdtUpdateFrequency", "", entryNamesAndValues, comp);
        addField(combo);
        combo.setLabelText("  ");
        GridLayout layout = new GridLayout(1, false);
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayout(layout);
        group.setLayoutData(layoutData);
    }

}
