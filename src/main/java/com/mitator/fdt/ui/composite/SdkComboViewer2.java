/*
 * Wraps an ImageCombo that lists SDKs, labelled by a provider that is told which SDKs match the
 * current SWC paths and compatible version ranges. Setting the SDK list or the SWC paths refills
 * the combo. Setting a name resolves it to an SDK, replacing it with a better-state or valid SDK
 * where needed, and selects it. A user selection copies the chosen entry's name into sdkName and
 * then calls the overridable sdkSelected hook. setCompatibleVersionRanges does not refill, so it
 * must come before setSdks or setRelativeSwcPaths to affect the list.
 */
package com.mitator.fdt.ui.composite;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.internal.ui.composites.SdkComboLabelProvider;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class SdkComboViewer2
{
    private ImageCombo combo;
    private SdkComboLabelProvider labelProvider = new SdkComboLabelProvider();
    private List<ISdk> sdks;
    private List<ISdk> usedSdks;
    private List<ISdk> validSdks;
    private List<String> relativeSwcPaths;
    private String sdkName;
    private List<ISdkVersionRange> compatibleSdkVersionRanges;

    public SdkComboViewer2(Composite parent)
    {
        combo = new ImageCombo(parent, SWT.BORDER);
        combo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Entries are added in usedSdks order, so the combo index maps straight into that
                // list; with no selection, index 0 is used.
                int selectionIndex = getCurrentSdk();
                sdkName = usedSdks.get(selectionIndex).getName();
                sdkSelected();
            }
        });
    }

    public void setSdks(List<ISdk> sdks)
    {
        this.sdks = sdks;
        fillCombo();
    }

    public void setLayoutData(Object layoutData)
    {
        combo.setLayoutData(layoutData);
    }

    public void fillCombo()
    {
        SdkPreference sdkPreference = FDTCorePlugin.getDefault()
                .getSdkPreference();
        // A null list means all SDKs from the preferences. validSdks is recomputed on each fill
        // from the current SWC paths and version ranges.
        usedSdks = sdks == null ? sdkPreference.getSdks() : sdks;
        validSdks = sdkPreference.getMatchingSdks(relativeSwcPaths,
                compatibleSdkVersionRanges);
        labelProvider.setValidSdks(validSdks);
        int size = usedSdks.size();
        if (size > 20)
        {
            size = 20;
        }
        // Clearing first keeps combo indices aligned with usedSdks after a refill.
        combo.removeAll();
        for (ISdk sdk : usedSdks)
        {
            combo.add(labelProvider.getText(sdk), labelProvider.getImage(sdk));
        }
    }

    public void setRelativeSwcPaths(List<String> relativeSwcPaths)
    {
        this.relativeSwcPaths = relativeSwcPaths;
        fillCombo();
    }

    public String getSdkName()
    {
        return sdkName;
    }

    public void setSdkName(String sdkName)
    {
        this.sdkName = sdkName;
        SdkPreference sdkPreference = FDTCorePlugin.getDefault()
                .getSdkPreference();
        ISdk sdk = sdkPreference.getSdk(sdkName);

        // Each call keeps the incoming SDK if its state ordinal is no higher than the pass's
        // state; otherwise it looks for a replacement in exactly that state. The first three
        // passes require membership in validSdks, and the last three drop that requirement.
        sdk = correctSdkSelection(sdk, ISdk.State.NONE, true);
        sdk = correctSdkSelection(sdk, ISdk.State.WARNING, true);
        sdk = correctSdkSelection(sdk, ISdk.State.ERROR, true);

        sdk = correctSdkSelection(sdk, ISdk.State.NONE, false);
        sdk = correctSdkSelection(sdk, ISdk.State.WARNING, false);
        sdk = correctSdkSelection(sdk, ISdk.State.ERROR, false);

        if (usedSdks != null) // combo may not have been filled yet
        {
            // indexOf gives -1 when the resolved SDK is not in usedSdks, for example a fallback
            // taken from the preference list that a custom setSdks list lacks.
            combo.select(usedSdks.indexOf(sdk));
        }
        // sdkName keeps the requested name when nothing resolved; otherwise it becomes the
        // corrected SDK's name.
        if (sdk != null)
        {
            this.sdkName = sdk.getName();
        }
    }

    private ISdk correctSdkSelection(ISdk sdk, ISdk.State state,
            boolean checkValid)
    {
        // Before fillCombo has run there is no valid set, so the validity requirement is dropped.
        checkValid = checkValid && validSdks != null;
        ISdk lastSdk = sdk;
        if ((sdk != null) && (sdk.getState().ordinal() <= state.ordinal()))
        {
            return sdk;
        }
        SdkPreference sdkPreference = FDTCorePlugin.getDefault()
                .getSdkPreference();
        // The preference's selected SDK is preferred over the first match in the full preference
        // list.
        sdk = sdkPreference.getSelectedSdk(true);
        if ((sdk != null) && (sdk.getState() == state)
                && (!checkValid || validSdks.contains(sdk)))
        {
            return sdk;
        }
        for (ISdk msdk : sdkPreference.getSdks())
        {
            if ((msdk.getState() == state)
                    && (!checkValid || validSdks.contains(msdk)))
            {
                return msdk;
            }
        }
        // With no candidate in this exact state, the input is returned unchanged, possibly null,
        // for the next pass.
        return lastSdk;
    }

    protected void sdkSelected()
    {
        // for override
    }

    public boolean hasWarning()
    {
        if (validSdks == null)
        {
            return false;
        }
        // Precondition: fillCombo has run and usedSdks is non-empty, since the unselected case
        // reads index 0.
        return !validSdks.contains(usedSdks.get(getCurrentSdk()));
    }

    private int getCurrentSdk()
    {
        int selectionIndex = combo.getSelectionIndex();
        if (selectionIndex < 0)
        {
            selectionIndex = 0;
        }
        return selectionIndex;
    }

    public void setCompatibleVersionRanges(
            List<ISdkVersionRange> compatibleSdkVersionRanges)
    {
        // Only stored; the ranges reach validSdks on the next fillCombo call.
        this.compatibleSdkVersionRanges = compatibleSdkVersionRanges;
    }

}
