/*
 * Builds a three-column group holding an SDK combo, a link to the SDK preference page, a player
 * version combo and an AIR info label, and turns the chosen SDK and runtime into a status sent to
 * the IStatusListener. setRuntime decides which version control is visible, and validate has to
 * run after the SDK or the runtime changes. For Flash Player, validate refills the version combo
 * from the SDK; for AIR, it relies on the playerVersion set by updateAirLabel. playerVersion is
 * shared by the combo listener, updateAirLabel and updatePlayerVersionCombo, and lastPlayerVersion
 * carries the preferred version across SDK changes.
 */
package com.mitator.fdt.internal.ui.composites;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.composite.SdkComboViewer2;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class SdkSelectionComposite extends Composite {

	private SdkComboViewer2 sdkCombo;
	private Link configureDefaultsLink;
	private String errorMessage;
	private String warningMessage;
	protected final IStatusListener errorListener;
	private ComboViewer playerVersionCombo;
	/**
	 * Version to prefer when the version combo is refilled; it is set by setSelectedSdkName and by
	 * updateAirLabel.
	 */
	private String lastPlayerVersion;
	/**
	 * Null until a Flash Player refill, a combo pick or an AIR lookup sets it; the AIR check in
	 * validate treats null as an error.
	 */
	protected String playerVersion;
	private IProjectType.Runtime runtime;
	private Label airLabel;
	private Label versionLabel;
	private GridData airLabelLayoutData;
	private GridData playerVersionComboLayoutData;
	private Group sdkGroup;

	public SdkSelectionComposite(IStatusListener errorListener,
			Composite parent, int style, String title) {
		super(parent, style);
		this.errorListener = errorListener;

		initGUI(title);
	}

	private void initGUI(String title) {
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		sdkGroup = new Group(this, SWT.NONE);
		if (title != null) {
			sdkGroup.setText(title);
		}
		sdkGroup.setLayout(new GridLayout(3, false));
		sdkGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		fillSdkGroup(sdkGroup);

		layout();
	}

	protected void fillSdkGroup(Group sdkGroup) {
		// sdk combo
		Label sdkLabel = new Label(sdkGroup, SWT.NONE);
		sdkLabel.setText("SDK:");
		GridData sdkLabelLayoutData = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		sdkLabelLayoutData.widthHint = 84;
		sdkLabel.setLayoutData(sdkLabelLayoutData);

		// The AIR label is refreshed before validating, so the AIR branch of validate sees the
		// player version of the newly chosen SDK.
		sdkCombo = new SdkComboViewer2(sdkGroup) {
			protected void sdkSelected() {
				SdkSelectionComposite.this.updateAirLabel();
				SdkSelectionComposite.this.validate();
			}
		};
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		layoutData.heightHint = 18;
		sdkCombo.setLayoutData(layoutData);

		// configureDefaultsLink
		configureDefaultsLink = new Link(sdkGroup, SWT.PUSH);
		GridData defaultsData = new GridData(SWT.CENTER, SWT.CENTER, false,
				false);
		defaultsData.horizontalIndent = 8;
		defaultsData.widthHint = 84;
		configureDefaultsLink.setLayoutData(defaultsData);
		configureDefaultsLink.setText("<a>Configure...</a>");
		configureDefaultsLink.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// The name is remembered before the dialog opens so the same SDK can be reselected
				// after fillCombo rebuilds the list, which the preferences may have changed.
				String sdkName = sdkCombo.getSdkName();
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(getShell(),
								FDTUIConstants.SDK_PREFERENCE_PAGE, null, null);
				dialog.open();
				validate();
				sdkCombo.fillCombo();
				sdkCombo.setSdkName(sdkName);
			}

		});

		// player version label
		versionLabel = new Label(sdkGroup, SWT.NONE);
		versionLabel.setText("Player Version:");
		versionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		// player version combo
		playerVersionCombo = new ComboViewer(sdkGroup, SWT.READ_ONLY);
		playerVersionComboLayoutData = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		playerVersionCombo.getCombo().setLayoutData(playerVersionComboLayoutData);
		playerVersionCombo.setContentProvider(ArrayContentProvider.getInstance());
		playerVersionCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Keeps playerVersion equal to the combo text whenever the user picks a different
				// entry.
				playerVersion = playerVersionCombo.getCombo().getText();
			}
		});

		// air label
		airLabel = new Label(sdkGroup, SWT.NONE);
		airLabel.setText("AIR ME");
		airLabelLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		airLabelLayoutData.horizontalSpan = 2;
		// Excluded from the grid and hidden until setRuntime selects AIR; it then spans two
		// columns and fills the row beside the version label in place of the version combo.
		airLabelLayoutData.exclude = true;
		airLabel.setLayoutData(airLabelLayoutData);
		airLabel.setVisible(false);
	}

	/**
	 * Validates the controls of the projects wizard and displays an error if
	 * required.
	 */
	public void validate() {

		// check player version
		if (runtime == null) {
			// The checks run in order and the first match wins, so a missing runtime is reported
			// before any SDK is looked at.
			errorMessage = "The Project type has to be set.";
		} else if ((runtime == IProjectType.Runtime.AIR)
				&& playerVersion == null) {
			errorMessage = "No player version available.\n Cannot find 'air-config.xml'. Please choose another SDK.";
		} else if ((runtime == IProjectType.Runtime.Flash_Player)
				&& updatePlayerVersionCombo(sdkCombo.getSdkName()) == 0) {
			// This branch refills the version combo as a side effect; an SDK that yields zero
			// player versions gives this error, while one with three versions selects one of them
			// and passes.
			errorMessage = "No player versions available.\n Cannot find 'playerglobal.swc'. Please choose another SDK.";
		} else {
			errorMessage = null;
		}

		// update error listener only if no project type error message
		if (errorMessage == null) {
			// When there is no error, the combo's warning state chooses between a WARNING status
			// and the overridable non-error status.
			if (sdkCombo.hasWarning()) {
				errorListener
						.setStatus(
								IStatus.WARNING,
								"Some classpath libraries are missing or SDK version is not compatible.");
			} else {
				setNonErrorStatusMessage();
			}
		} else {
			errorListener.setStatus(IStatus.ERROR, errorMessage);
		}
	}

	protected void setNonErrorStatusMessage() {
		// Subclasses can override this to report something other than an empty OK status when
		// validation passes.
		errorListener.setStatus(IStatus.OK, "");
	}

	public String getSelectedSdkName() {
		return sdkCombo.getSdkName();
	}

	public void setSelectedSdkName(String name, String version) {
		// select 'latest player version' as next player version to select
		lastPlayerVersion = version;

		// The preferred version is stored first so the refill triggered by validate can select it.
		sdkCombo.setSdkName(name);

		// version update
		validate();
		updateAirLabel();
	}

	/**
	 * Updates the player version combo - also selects the best 'player version'
	 * to select - updates playerVersion
	 * 
	 * @param sdkName
	 *            the name of the sdk to show the player versions for
	 * @return the number of player versions available
	 */
	private int updatePlayerVersionCombo(String sdkName) {
		// Reads the versions of the named SDK from the core SDK preferences and makes them the
		// combo's input.
		String[] playerVersions = SdkPreference
				.getPlayerVersions(FDTCorePlugin.getDefault().getSdkPreference()
						.getSdk(sdkName));

		playerVersionCombo.setInput(playerVersions);

		// select the playerVersion that matches
		// the last playerVersion (the latest the user selected)
		int i = VersionTools.getMatchingVersion(lastPlayerVersion,
				Arrays.asList(playerVersions));
		
		// When lastPlayerVersion has no match, the last entry is chosen; for example, versions
		// {"9", "10", "11"} with no match select index 2, which is "11".
		if ( i==-1 ) i=playerVersions.length-1;

		playerVersionCombo.getCombo().select(i);

		// Reading the text back keeps playerVersion in step with what is shown, because a
		// programmatic select sends no selection event to the listener.
		playerVersion = playerVersionCombo.getCombo().getText();

		// validate tests this count against zero.
		return playerVersions.length;
	}

	/**
	 * Retrieves the error message from the last validation.
	 * 
	 * @return String contains the current error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Retrieves the warning message from the last validation
	 * 
	 * @return String
	 */
	public String getWarningMessage() {
		return warningMessage;
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	/**
	 * Set the kind of sdk target which is used (AVM or AIR)
	 * 
	 * @param runtime
	 */
	public void setRuntime(IProjectType.Runtime runtime) {
		this.runtime = runtime;

		// With no runtime, the version label is blanked and both the version combo and the AIR
		// label are excluded and hidden.
		if (runtime == null) {
			versionLabel.setText("");

			playerVersionComboLayoutData.exclude = true;
			playerVersionCombo.getCombo().setVisible(false);

			airLabelLayoutData.exclude = true;
			airLabel.setVisible(false);
		} else {
			boolean isFlashPlayer = (runtime == IProjectType.Runtime.Flash_Player);
			boolean isAIR = (runtime == IProjectType.Runtime.AIR);

			// Setting exclude together with visibility makes hidden controls give up their grid
			// cells; the layout call below applies the change.
			playerVersionComboLayoutData.exclude = !isFlashPlayer;
			playerVersionCombo.getCombo().setVisible(isFlashPlayer);

			// Any runtime other than Flash Player gets the AIR version label.
			versionLabel.setText(isFlashPlayer ? "Player Version:"
					: "AIR Version:");

			airLabelLayoutData.exclude = !isAIR;
			airLabel.setVisible(isAIR);

			sdkGroup.layout();

			updateAirLabel();
		}
	}

	private void updateAirLabel() {
		// Does nothing unless the runtime is AIR; for other runtimes, playerVersion is left to the
		// version combo.
		if (runtime == IProjectType.Runtime.AIR) {
			ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(
					sdkCombo.getSdkName());
			String descriptor = SdkPreference.getAirVersionDescriptor(sdk);
			if (descriptor == null) {
				// Falls back to a plain "AIR" prefix when the SDK has no version descriptor.
				descriptor = "AIR";
			}
			playerVersion = SdkPreference.getAirPlayerVersion(sdk);
			// The AIR version is also stored as the preferred version, so a later Flash Player
			// refill tries to select the same version.
			lastPlayerVersion = playerVersion;

			// For example, descriptor "AIR" with no player version gives "AIR, Player Version: not
			// available".
			String version = playerVersion != null ? playerVersion : "not available";

			airLabel.setText(descriptor + ", Player Version: " + version);
		}
	}

	public void setSwcPaths(List<String> swcPaths) {
		sdkCombo.setRelativeSwcPaths(swcPaths);
	}

	public void setSdks(List<ISdk> sdks) {
		sdkCombo.setSdks(sdks);
	}

	public void setSdkVersionRage(List<ISdkVersionRange> compatibleSdkVersionRanges) {
		sdkCombo.setCompatibleVersionRanges(compatibleSdkVersionRanges);
	}

}
