/*
 * Builds the deploy tab of a mobile properties page, where the user picks a pre-package launch
 * configuration, an output file and platform-specific packaging options, then exports the
 * application. The constructor reads the platform from the page, and that choice decides whether
 * the iOS or the Android widgets are built. Only one set exists, so the iOS-only and Android-only
 * fields stay null on the other platform. updateValues loads stored properties into the widgets,
 * and performApply writes them back through the shared accessor. The export button calls
 * performApply before exportApplication, so the launch sees the current settings.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.ExtraCompilerLauncherAttributes;
import com.mitator.fdt.core.launch.mobile.IFinishRunnable;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.dialog.message.IDialogPageMessage;
import com.mitator.fdt.ui.launch.LaunchUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DeployTabComposite extends AbstractFdtBaseTabComposite {

	// constants
	private static final String NO_ADEQUATE_LAUNCHER_FOUND = " -- No adequate launcher found! -- ";
	/**
	 * Opened in the external browser when the intro link is clicked, and shown as the link's
	 * tooltip.
	 */
	private static final String HELP_URL = "http://help.example/Building_Mobile_Applications";

	// attributes
	private MobilePropertiesAccessor mobilePropertiesAccessor;

	// components
	private Group preLauncherGroup;
	private Group deployGroup;
	/**
	 * Platform of the page, read once in the constructor; it picks which widget set initGui builds
	 * and the device name shown in the intro text.
	 */
	private MobileUtil.MobileDeviceType mobileDevice;
	/**
	 * True only for iOS; it selects the .ipa suffix and the package-type radios, otherwise the
	 * .apk suffix and the store settings.
	 */
	private boolean isIOs;
	private List<ILaunchConfiguration> launcherList;
	private Text locationText;
	/**
	 * Android only; stays null on iOS.
	 */
	private Combo marketUrlCombo;
	/**
	 * These two radios exist only on iOS and stay null on Android.
	 */
	private Button releasePackageButton;
	private Button adHocPackageButton;
	/**
	 * Android only; stays null on iOS.
	 */
	private Button launchCheck;
	private Combo launcherCombo;
	/**
	 * setMessages enables exactly one of these three messages per call.
	 */
	private IDialogPageMessage noMessage;
	private IDialogPageMessage launcherMessage;
	private IDialogPageMessage locationMessage;
	private Button exportButton;

	// ctor
	public DeployTabComposite(Composite parent,
			AbstractMobilePropertyPage mobilePropertyPage) {
		super(parent, mobilePropertyPage);
		this.mobilePropertiesAccessor = getMobilePropertyAccessor();
		this.mobileDevice = mobilePropertyPage.getMobilePlatformType();
		this.isIOs = mobileDevice.equals(MobileUtil.MobileDeviceType.iOS);
		// initGui reads mobileDevice, isIOs and the accessor, so it must run after they are
		// assigned.
		initGui();
	}

	// implements/override
	@Override
	protected void initGui() {
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three columns; the groups and composites below span all three.
		this.setLayout(new GridLayout(3, false));

		// pre package launcher selection
		preLauncherGroup = new Group(this, SWT.NONE);
		preLauncherGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 3, 1));
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 5;
		layout.marginBottom = 10;
		layout.marginLeft = 10;
		preLauncherGroup.setLayout(layout);
		preLauncherGroup.setText("Pre package launcher");

		Link intro = new Link(preLauncherGroup, 0);
		intro
				.setText("To ensure that FDT does not package a debug .SWF, choose which launcher from the \"Run Configurations\"\nto execute before final packaging. The desired launcher must have \""
						+ mobileDevice.toString()
						+ "\" as the target platform.  <A>Learn more</A> ");
		intro.setToolTipText(HELP_URL);
		// The link opens the help page in the system's external browser; failures are only logged.
		intro.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				try {
					PlatformUI.getWorkbench().getBrowserSupport()
							.getExternalBrowser().openURL(new URL(HELP_URL));
				} catch (PartInitException e1) {
					FDTUIPlugin.log(e1);
				} catch (MalformedURLException e2) {
					FDTUIPlugin.log(e2);
				}

			}

		});
		// comboData is shared by the launcher combo and the location text, so both get the
		// 400-pixel width hint.
		GridData comboData = new GridData();
		comboData.widthHint = 400;
		GridData indentData = new GridData();
		indentData.verticalIndent = 10;
		launcherCombo = new Combo(preLauncherGroup, SWT.READ_ONLY);
		launcherCombo.setLayoutData(comboData);
		// Replaced at the end of initGui by the items from fillLauncher.
		launcherCombo.add("My Release");

		Composite locationComposite = new Composite(this, SWT.NONE);
		GridLayout layoutComposite = new GridLayout(3, false);
		layoutComposite.marginTop = 10;
		layoutComposite.marginBottom = 10;
		locationComposite.setLayout(layoutComposite);
		locationComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 3, 1));

		Label locationLabel = new Label(locationComposite, SWT.NONE);
		locationLabel.setText("Location");
		this.locationText = new Text(locationComposite, SWT.BORDER);
		this.locationText.setLayoutData(comboData);
		Button browseFolderBtn = new Button(locationComposite, SWT.PUSH);
		browseFolderBtn.setText("Folder...");
		browseFolderBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog directoryDialog = new DirectoryDialog(
						getShell(), SWT.OPEN);
				// The dialog starts in the project's folder on disk.
				directoryDialog.setFilterPath(mobilePropertiesAccessor
						.getProject().getLocation().toString());
				String open = directoryDialog.open();
				if (open != null && !"".equals(open)) {
					// Builds the package path from the chosen folder, the descriptor's
					// application.filename and the platform suffix, e.g. folder /out and filename
					// Game on Android give /out/Game.apk. A cancelled dialog returns null and
					// leaves the text unchanged.
					locationText.setText(open
							+ File.separator
							+ mobilePropertiesAccessor
									.getDescriptorValue(
											"application.filename",
											String.class)
							+ (isIOs ? ".ipa" : ".apk"));
					// Refreshes the warning now that a location is filled in.
					setMessages();
				}
			}
		});
		// end top

		// android store settings or ios package type
		deployGroup = new Group(this, SWT.NONE);
		deployGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				3, 1));
		GridLayout groupLayout = new GridLayout(1, false);
		groupLayout.marginBottom = 10;
		groupLayout.marginLeft = 10;
		deployGroup.setLayout(groupLayout);
		// Android gets the store URL combo and the install checkbox; iOS gets release and ad hoc
		// radios, defaulting to ad hoc.
		if (!isIOs) {
			deployGroup.setText("Application Store settings");

			Label infoLabel = new Label(deployGroup, SWT.NONE);
			infoLabel
					.setText("Select or enter the URL that will be used to download Adobe AIR if not already installed in the users' device.\nThe URL specified for an application package must point to a download location on the store where the\napplication will be hosted.");

			marketUrlCombo = new Combo(deployGroup, SWT.NONE);
			marketUrlCombo.setText("AIR download URL");
			marketUrlCombo.setItems(MobileUtil.marketUrls);
			// The first store URL is the default until updateValues loads the stored index.
			marketUrlCombo.select(0);

			// The checkbox sits on this composite itself, not in deployGroup, so the getChildren
			// loop at the end of initGui sets its enabled state directly.
			launchCheck = new Button(this, SWT.CHECK);
			launchCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true, 3, 1));
			launchCheck
					.setText("Install and launch application on any connected device");
			// end android settings
		} else {
			// start ios settings
			deployGroup.setText("Package type");

			releasePackageButton = new Button(deployGroup, SWT.RADIO);
			releasePackageButton
					.setText("Final release package Apple App Store (requires distribution provisioning profile)");

			adHocPackageButton = new Button(deployGroup, SWT.RADIO);
			adHocPackageButton.setText("Ad hoc package for limited distribution");
			adHocPackageButton.setSelection(true);
			// end ios settings
		}

		// set up export button
		exportButton = new Button(this, SWT.PUSH);
		exportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false,
				false, 3, 1));
		exportButton.setText("Export Application");
		exportButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Saves the current widget values to the properties before the export launch
					// starts.
					performApply();
					exportApplication();
				} catch (CoreException e1) {
					FDTCorePlugin.log(e1);
				}
			}
		});

		// fillLauncher always returns at least one entry, the placeholder when nothing matches, so
		// select(0) and getItem(0) never hit an empty combo.
		launcherCombo.setItems(fillLauncher());
		launcherCombo.select(0);
		// if nothing found disable the launcher combo
		if (launcherCombo.getItem(0).equals(NO_ADEQUATE_LAUNCHER_FOUND)) {
			launcherCombo.setEnabled(false);
		}

		// add messages for this tab
		noMessage = createNoMessage();
		// no launcher found
		launcherMessage = createTabMessage(
				"Pre package launcher cannot be found, export function is impossible",
				IMessageProvider.WARNING,
				60);
		locationMessage = createTabMessage(
				isIOs ? ".ipa output folder is not selected"
						: ".apk output folder is not selected",
				IMessageProvider.WARNING,
				59);

		mutualExclusive(noMessage, launcherMessage, locationMessage);

		// widgets are only enabled on the deploy tab
		for (Control child : getChildren()) {
			// Each direct child is enabled only when this tab's name matches MobileUtil.DEPLOY,
			// compared case-insensitively; on other tabs the same widgets are shown disabled.
			child.setEnabled(MobileUtil.DEPLOY.toLowerCase().equals(
					tab.name().toLowerCase()));
		}
		layout();
	}

	private void setMessages() {
		// If the placeholder is selected, no usable launcher exists, so the launcher warning shows
		// and export is blocked. Otherwise export is allowed: an empty location text shows the
		// location warning, and any non-empty text shows noMessage.
		if (NO_ADEQUATE_LAUNCHER_FOUND.equals(launcherCombo.getItem(launcherCombo
				.getSelectionIndex()))) {
			launcherMessage.enable();
			exportButton.setEnabled(false);
		} else {
			exportButton.setEnabled(true);
			if ("".equals(this.locationText.getText())) {
				locationMessage.enable();
			} else {
				noMessage.enable();
			}
		}
	}

	private String[] fillLauncher() {
		// A fresh list on every call keeps repeated calls from updateValues from piling up
		// entries.
		launcherList = new ArrayList<ILaunchConfiguration>();
		try {
			List<ILaunchConfiguration> launchConfigurations = LaunchUtil
					.getLaunchConfigurations();
			IProject project = getMobilePropertyAccessor().getProject();
			String deviceTypeName = getMobilePropertyAccessor()
					.getMobileDeviceType().name();
			for (ILaunchConfiguration conf : launchConfigurations) {
				// A configuration qualifies only if the project is among its mapped resources and
				// its TARGET_PLATFORM attribute equals the device type name. A missing attribute
				// defaults to the empty string and so does not match.
				if (contains(conf.getMappedResources(), project)
						&& conf.getAttribute(
								"TARGET_PLATFORM",
								"").equals(deviceTypeName)) {
					launcherList.add(conf);
				}
			}
		} catch (CoreException wtf) {
			// The error is logged, and any configurations collected before it are still returned.
			FDTCorePlugin.log(wtf);
		}
		String[] result;
		if (launcherList.size() != 0) {
			result = new String[launcherList.size()];
			for (int i = 0; i < launcherList.size(); i++) {
				result[i] = launcherList.get(i).getName();
			}
		} else {
			result = new String[] { NO_ADEQUATE_LAUNCHER_FOUND };
		}
		// Names are sorted alphabetically for display; a lone placeholder is unaffected.
		Arrays.sort(result);
		return result;
	}

	/**
	 * A null resource array counts as no match.
	 */
	private boolean contains(IResource[] mappedResources, IProject project) {
		if (mappedResources != null) {
			for (IResource r : mappedResources) {
				if (r.equals(project)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Searches all launch configurations, not only the filtered ones, and returns the first whose
	 * name equals the given text. It returns null when none matches or when the lookup fails and
	 * is logged.
	 */
	private ILaunchConfiguration getLauncher(String launcher) {
		try {
			List<ILaunchConfiguration> launchConfigurations = LaunchUtil
					.getLaunchConfigurations();
			for (ILaunchConfiguration conf : launchConfigurations) {
				if (conf.getName().equals(launcher)) {
					return conf;
				}
			}
		} catch (CoreException wtf) {
			FDTCorePlugin.log(wtf);
		}
		return null;
	}

	protected void exportApplication() throws CoreException {
		// get the selected launcher
		ILaunchConfiguration launchConfig = getLauncher(launcherCombo
				.getItem(launcherCombo.getSelectionIndex()));
		// Happens for example when the placeholder text is selected and no configuration has that
		// name.
		if (launchConfig == null) {
			MessageDialog.openError(getShell(), "Export",
					"Please select a valid launcher.");
			return;
		}

		// Label for the result dialog: the project name and the descriptor file property joined by
		// a slash.
		final String name = mobilePropertiesAccessor.getProject().getName()
				+ "/" + mobilePropertiesAccessor.getDescriptorFileProperty();
		ExtraCompilerLauncherAttributes adapter = launchConfig
				.getAdapter(ExtraCompilerLauncherAttributes.class);
		// Both attributes go on the configuration's adapter before launching; they mark this run
		// as an export and register the completion callback.
		adapter.setAttribute("MOBILE_EXPORT",
				true);
		adapter.setAttribute(
				"FINISH_RUNNABLE",
				new IFinishRunnable() {
					@Override
					public void run(final boolean sucessfully) {
						// The callback may be invoked off the UI thread, so the dialog is posted
						// to the display thread with asyncExec, as SWT requires for widget access.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								String rest = sucessfully ? " finished successfully. "
										: "failed.";
								MessageDialog
										.openInformation(getShell(), "Export "
												+ (sucessfully ? "successfull"
														: "failed"), "Export of '" 
														+ name + "' has " + rest);
							}
						});
					}
				});
		// Runs in run mode with no progress monitor; the export result arrives later through the
		// callback.
		launchConfig.launch(ILaunchManager.RUN_MODE, null);
	}

	// implements
	@Override
	public void performApply() {
		// The location is saved relative to the project; updateValues turns it back into an
		// absolute path.
		mobilePropertiesAccessor.setValue(MobileProperty.DEPLOY_LOCATION,
				translateAbsoluteToProjectRelative(new Path(this.locationText.getText())).toString());
		int selectedIndex = launcherCombo.getSelectionIndex();
		// With no selection, the stored launcher name is the empty string; a selected placeholder
		// is stored as its text.
		String launcher = selectedIndex < 0 ? "" : launcherCombo
				.getItem(selectedIndex);
		mobilePropertiesAccessor.setValue(
				MobileProperty.DEPLOY_PRE_PACKAGE_LAUNCHER, launcher);
		if (isIOs) {
			// Package type is stored as 0 for the release package and 1 for ad hoc.
			mobilePropertiesAccessor.setValue(
					MobileProperty.DEPLOY_PACKAGE_TYPE, releasePackageButton
							.getSelection() ? 0 : 1);
		} else {
			// Stores the index of the selected store URL, not its text.
			mobilePropertiesAccessor.setValue(
					MobileProperty.DEPLOY_MARKET_INDEX, marketUrlCombo
							.getSelectionIndex());
			mobilePropertiesAccessor.setValue(
					MobileProperty.DEPLOY_INSTALL_CHECK, launchCheck
							.getSelection());
		}
	}

	// implements
	@Override
	public void updateValues(boolean active) {
		// When the tab is inactive, only the neutral message is shown and the widgets keep their
		// values.
		if (active) {
			this.locationText.setText(translateProjectRelativeToAbsolute(new Path(
					mobilePropertiesAccessor.getValue(
							MobileProperty.DEPLOY_LOCATION, String.class))).toString());
			if (isIOs) {
				// ios settings
				int intValue = mobilePropertiesAccessor.getValue(
						MobileProperty.DEPLOY_PACKAGE_TYPE, Integer.class);
				// 0 selects release and any other value selects ad hoc, matching what performApply
				// writes.
				if (intValue == 0) {
					releasePackageButton.setSelection(true);
					adHocPackageButton.setSelection(false);
				} else {
					releasePackageButton.setSelection(false);
					adHocPackageButton.setSelection(true);
				}
			} else {
				// android settings
				launchCheck.setSelection(mobilePropertiesAccessor
						.getValue(MobileProperty.DEPLOY_INSTALL_CHECK,
								Boolean.class));
				Integer value = mobilePropertiesAccessor.getValue(
						MobileProperty.DEPLOY_MARKET_INDEX, Integer.class);
				if (marketUrlCombo.getItemCount() >= value) {
					marketUrlCombo.select(value);
				} else {
					// safety first - if item not present select first
					marketUrlCombo.select(0);
				}
			}
			// The launcher list is rebuilt on each activation. The old index is kept if it is
			// still in range, otherwise the first entry is used; e.g. old index 3 with two items
			// falls back to 0.
			int oldSelection = launcherCombo.getSelectionIndex();
			launcherCombo.setItems(fillLauncher());
			if (oldSelection > -1 && oldSelection < launcherCombo.getItemCount()) {
				launcherCombo.select(oldSelection);
			} else {
				launcherCombo.select(0);
			}
			if (!launcherCombo.getItem(0).equals(NO_ADEQUATE_LAUNCHER_FOUND)) {
				launcherCombo.setEnabled(MobileUtil.DEPLOY.toLowerCase().equals(
						tab.name().toLowerCase()));
				// The stored launcher name then overrides that choice when it appears among the
				// items; if it does not, the index picked above stays.
				String launcherName = mobilePropertiesAccessor
						.getValue(MobileProperty.DEPLOY_PRE_PACKAGE_LAUNCHER,
								String.class);
				int index = 0;
				for (String name : launcherCombo.getItems()) {
					if (name.equals(launcherName)) {
						launcherCombo.select(index);
					}
					index++;
				}
			} else {
				// The placeholder entry keeps the combo disabled on every tab.
				launcherCombo.setEnabled(false);
			}
			// Messages are recomputed last, after the combo and the location text reflect the
			// stored values.
			setMessages();
		} else {
			noMessage.enable();
		}
	}

}
