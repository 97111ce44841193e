/*
 * Preference page with a single checkbox that marks occurrences of the selected element in the
 * current file, added through AbstractPreferencePage.addCheckBox under the MARK_ENABLED key string
 * in the FDT UI plugin's store. createContents builds a margin-adjusted grid composite, adds the
 * checkbox and an empty full-width composite, and applies the dialog font.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.preferences.AbstractPreferencePage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Preference page for highlighting
 */
public class MarkOccurrencesPreferencePage extends AbstractPreferencePage {

    public MarkOccurrencesPreferencePage() {
        super(FDTUIPlugin.getDefault().getPreferenceStore());
    }

    /*
     * @see PreferencePage#createContents(Composite)
     */
    protected Control createContents(Composite parent) {
        // Must come before the DLU-to-pixel conversions below, which use the font metrics it
        // records.
        initializeDialogUnits(parent);

        Composite result = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = 0;
        layout.verticalSpacing = convertVerticalDLUsToPixels(5);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);

        result.setLayout(layout);

        addCheckBox(result, "Mark occurrences of the selected element in the current file.",
                "com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_ENABLED");

        // RunFlash Group
        Composite runFlashGroup = new Composite(result, SWT.NONE);
        runFlashGroup.setLayout(new GridLayout());
        runFlashGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Called last so the dialog font reaches every control created above.
        Dialog.applyDialogFont(result);
        return result;
    }
}
