/*
 * Builds a "Project Layout" group in which two radio buttons choose between two layouts: the
 * project folder as the binaries root with no source folder, or separate folders for sources and
 * binaries. Each button's listener writes the choice into foldersSelected, and isFoldersSelected
 * reports that value to the caller. A link in the same group opens the build path preference page,
 * and nothing in this composite is refreshed when that dialog closes.
 */
package com.mitator.fdt.internal.ui.composites;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class BuildPathSelectComposite extends Composite {

	private static final String PREFERENCE_PAGE_ID = FDTUIPlugin.ID_PLUGIN
			+ ".preferences.BuildPathPreferences";

	private Button projectButton;

	private Button foldersButton;

	/**
	 * True when separate source and binary folders are chosen; seeded from the constructor and
	 * then kept in step by the two radio listeners, which set it without reading the button state.
	 */
	private boolean foldersSelected;

	public BuildPathSelectComposite(Composite parent, int style,
			boolean foldersSelected) {
		super(parent, style);
		this.foldersSelected = foldersSelected;
		initGUI();
	}

	private void initGUI() {
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group languageGroup = new Group(this, SWT.NONE);
		languageGroup.setText("Project Layout");
		languageGroup.setLayout(new GridLayout(2, false));
		languageGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		projectButton = new Button(languageGroup, SWT.RADIO);
		GridData gd = new GridData();
		// Spanning both grid columns puts this button on a row of its own, which leaves the second
		// row to the folders button and the link.
		gd.horizontalSpan = 2;
		projectButton.setLayoutData(gd);
		projectButton.setText("Use project folder as root for binaries and do not create sourcefolder");
		projectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				foldersSelected = false;
			}
		});

		foldersButton = new Button(languageGroup, SWT.RADIO);
		foldersButton.setText("Create separate folders for sources and binaries");
		foldersButton.setSelection(true);
		foldersButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				foldersSelected = true;
			}
		});

		// The constructor flag decides the initial radio state and overrides the default selection
		// set above, so the flag and the visible buttons start out consistent.
		if (foldersSelected) {
			foldersButton.setSelection(true);
			projectButton.setSelection(false);
		} else {
			projectButton.setSelection(true);
			foldersButton.setSelection(false);
		}

		Link preferenceLink = new Link(languageGroup, SWT.NONE);
		preferenceLink.setFont(languageGroup.getFont());
		preferenceLink.setText("<A>Configure defaults...</A>");
		// The link is right-aligned and grabs the spare width, so it sits at the end of the row
		// beside the folders button.
		preferenceLink.setLayoutData(new GridData(GridData.END, GridData.CENTER, true,
				false));

		preferenceLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(getShell(),
								PREFERENCE_PAGE_ID, null, null);
				dialog.open();
			}
		});
	}

	public boolean isFoldersSelected() {
		return foldersSelected;
	}

}
