/*
 * Shows SDKs in a read-only table combo. The list comes from setSdks or, failing that, from the
 * core SdkPreference. Each refill recomputes the SDKs that match the relative SWC paths and passes
 * them to the label provider; hasWarning then reports a selection outside that set. setSdkName
 * picks a fallback SDK by state, and user selections update sdkName before calling the sdkSelected
 * hook.
 */
package com.mitator.fdt.ui.composite;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.internal.ui.composites.SdkComboLabelProvider;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.tablecomboviewer.TableComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class SdkComboViewer extends TableComboViewer {

	private String sdkName;

	private SdkComboLabelProvider labelProvider = new SdkComboLabelProvider();

	/**
	 * Given to SdkPreference.getMatchingSdks to work out validSdks; it may be null before
	 * setRelativeSwcPaths is called.
	 */
	private List<String> relativeSwcPaths;

	private List<ISdk> validSdks;

	private List<ISdk> sdks;

	public SdkComboViewer(Composite parent) {
		super(parent, SWT.BORDER | SWT.READ_ONLY);
		setLabelProvider(labelProvider);
		setContentProvider(ArrayContentProvider.getInstance());
		getTableCombo().defineColumns(new int[] { 150, 10 });
		// Resets the first column to 140 pixels on every paint, overriding the 150 given to
		// defineColumns.
		getTableCombo().getTable().addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				getTableCombo().getTable().getColumn(0).setWidth(140);
			}
		});
		getTableCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Takes the first selected element and casts it to ISdk, so the input must hold
				// only ISdk objects.
				sdkName = ((ISdk) ((IStructuredSelection) getSelection()).getFirstElement()).getName();
				sdkSelected();
			}
		});
	}

	public void setSdks(List<ISdk> sdks) {
		this.sdks = sdks;
		fillCombo();
	}

	public void setLayoutData(Object layoutData) {
		getTableCombo().setLayoutData(layoutData);
	}

	public void fillCombo() {
		SdkPreference sdkPreference = FDTCorePlugin.getDefault().getSdkPreference();
		// An explicit list from setSdks takes priority over the preference's full list.
		List<ISdk> usedSdks = sdks == null ? sdkPreference.getSdks() : sdks;
		// Recomputed on every fill, so the valid set follows the latest SWC paths.
		validSdks = sdkPreference.getMatchingSdks(relativeSwcPaths, null);
		labelProvider.setValidSdks(validSdks);
		int size = usedSdks.size();
		if (size > 20) {
			size = 20;
		}
		setInput(usedSdks);
	}

	public void setRelativeSwcPaths(List<String> relativeSwcPaths) {
		this.relativeSwcPaths = relativeSwcPaths;
		fillCombo();
	}

	public String getSdkName() {
		return sdkName;
	}

	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
		SdkPreference sdkPreference = FDTCorePlugin.getDefault().getSdkPreference();
		ISdk sdk = sdkPreference.getSdk(sdkName);
		// Six passes narrow the choice: first valid SDKs in NONE, WARNING and ERROR state, then
		// the same three states without the validity check. An SDK that one pass returns is kept
		// by every later pass whose state has an equal or higher ordinal, so the first pass that
		// finds a match decides.
		sdk = correctSdkSelection(sdk, ISdk.State.NONE, true);
		sdk = correctSdkSelection(sdk, ISdk.State.WARNING, true);
		sdk = correctSdkSelection(sdk, ISdk.State.ERROR, true);
		sdk = correctSdkSelection(sdk, ISdk.State.NONE, false);
		sdk = correctSdkSelection(sdk, ISdk.State.WARNING, false);
		sdk = correctSdkSelection(sdk, ISdk.State.ERROR, false);
		setSelection(new StructuredSelection(sdk));
		this.sdkName = sdk.getName();
	}

	/**
	 * Returns the given SDK unchanged when its state ordinal is at or below the wanted one,
	 * without checking validity. Otherwise it tries the preference's selected SDK, then scans the
	 * preference list in order for an exact state match (valid too when checkValid is set). It
	 * returns null if none match. A null validSdks turns the validity check off.
	 */
	private ISdk correctSdkSelection(ISdk sdk, ISdk.State state, boolean checkValid) {
		checkValid = checkValid && validSdks != null;
		if (sdk != null && sdk.getState().ordinal() <= state.ordinal()) {
			return sdk;
		}
		SdkPreference sdkPreference = FDTCorePlugin.getDefault().getSdkPreference();
		sdk = sdkPreference.getSelectedSdk(true);
		if (sdk.getState() == state && (!checkValid || validSdks.contains(sdk))) {
			return sdk;
		}
		for (ISdk msdk : sdkPreference.getSdks()) {
			if (msdk.getState() == state && (!checkValid || validSdks.contains(msdk))) {
				return msdk;
			}
		}
		return null;
	}

	protected void sdkSelected() {
	}

	public boolean hasWarning() {
		if (validSdks == null) {
			return false;
		}
		// True when the current first selection is not among the SDKs that match the SWC paths.
		return !validSdks.contains((ISdk) ((IStructuredSelection) getSelection()).getFirstElement());
	}

}
