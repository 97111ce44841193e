/*
 * Builds and drives the main tab of a mobile launch configuration, where the user picks a project,
 * a main class, a target platform (Android or iOS), a desktop or device launch, a screen preset or
 * custom size, and debug and packaging options. The SWT widgets live in a MobileMainTabComposite
 * created in createControl, and createEvents wires their listeners to mark the tab dirty and
 * refresh the dialog. initializeFrom copies configuration attributes into the widgets, and
 * performApply writes them back and then validates. The configuration stored by initializeFrom is
 * read later by the settings links and by the packaging-settings check, so initializeFrom must run
 * before those. devicesMap is filled whenever the platform changes and is later used to resolve
 * the chosen preset into screen sizes.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.properties.IMobileDevice;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchUtil;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.internal.jobs.JobStatus;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.progress.UIJob;

public class MobileMainTab extends AbstractFDTLaunchConfigurationTab {

	/**
	 * Labels main-class candidates with a fixed class icon and text built from the file name and
	 * its project-relative path.
	 */
	public class MLabelProvider extends LabelProvider {
		@Override
		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
		}

		@Override
		public String getText(Object element) {
			// Anything that is not an IFile gets an empty label.
			String res = "";
			if (element instanceof IFile) {
				IFile file = (IFile) element;
				res += file.getName();
				String pack = file.getProjectRelativePath().toString();
				// For a file at src/app/Main.as this yields "Main.as - src/app/Main.as", since the
				// path already ends with the file name.
				if (pack != null && pack.length() > 0)
					res += (" - " + pack);
			}
			return res;
		}
	}

	/**
	 * Holds every widget of the tab; it stays null until createControl runs, which is why
	 * setDefaults checks it first.
	 */
	private MobileMainTabComposite compo;
	/**
	 * Set by the project browse dialog or from PROJECT_NAME in initializeFrom; it is null when
	 * that attribute is empty.
	 */
	private IProject selectedProject;
	/**
	 * Fixed once in createControl; it decides which widgets get listeners and which attributes
	 * performApply writes.
	 */
	private boolean isDebug;
	/**
	 * The configuration last passed to initializeFrom; the property-page links and
	 * propertySettingsMissing read PROJECT_NAME from it, not from the project text field.
	 */
	private ILaunchConfiguration configuration;
	/**
	 * Device presets for the current platform, keyed by the names shown in deviceCombo;
	 * setDeviceCombo replaces it on each platform change.
	 */
	private Map<String, IMobileDevice> devicesMap;

	@Override
	public Image getImage() {
		return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
	}

	@Override
	public void createControl(Composite parent) {
		// The mode has to be known before the composite is built, because the composite and
		// createEvents differ between debug and run.
		this.isDebug = this.getLaunchConfigurationDialog().getMode().equals(
				"debug");

		compo = new MobileMainTabComposite(parent, SWT.NONE, isDebug,
				getSelectedProject());

		createEvents();
		setControl(compo);
	}

	private void platformComboSelected() {
		try {
			// Refreshes the warning icon and link text for the newly chosen platform; a
			// CoreException is only logged so the switch still goes on.
			setConfigureSettingsLinkMessages();
		} catch (CoreException e1) {
			FDTUIPlugin.log(e1);
		}

		// switchGui must run first: it swaps the visible stack page, and the two calls below
		// enable or disable whichever page is on top.
		switchGui(getSelectedPlatform());
		this.setOnDesktopSelected(compo.onDesktop.getSelection());
		this.setOnDeviceSelected(compo.onDevice.getSelection());
		setDirty(true);
		this.updateLaunchConfigurationDialog();
	}

	private void createEvents() {
		// browse project
		compo.fProjectBrowseBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				onProjectBrowse();
			}

		});

		compo.fMainClassBrowseBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				onMainClassBrowse();
			}

		});

		// Typing in the main class field marks the tab dirty; validation runs later through
		// performApply and checkValid.
		compo.fMainClassText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.platformCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				platformComboSelected();
			}
		});

		compo.dimensionLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					IWebBrowser browser = PlatformUI.getWorkbench()
							.getBrowserSupport().getExternalBrowser();
					URL url = null;
					// Index 0 is the first platform entry and gets its own help page; any other
					// index gets the second page.
					if (compo.platformCombo.getSelectionIndex() == 0) {
						url = new URL(
								"http://help.adobe.com/en_US/flex/mobileapps/WSa8161994b114d624-33657d5912b7ab2d73b-7fdf.html");
					} else {
						url = new URL(
								"http://help.adobe.com/en_US/flex/mobileapps/WSa8161994b114d624-33657d5912b7ab2d73b-7fe3.html#WSe4e4b720da9dedb5-7f7483ed12ee0faf40f-7fff");
					}
					browser.openURL(url);

				} catch (PartInitException e1) {
					FDTUIPlugin.log(e1);
				} catch (MalformedURLException e2) {
					FDTUIPlugin.log(e2);
				}
			}
		});

		compo.helpLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					IWebBrowser browser = PlatformUI.getWorkbench()
							.getBrowserSupport().getExternalBrowser();
					URL url = new URL(
							"http://docs.example/Building_Mobile_Applications");
					browser.openURL(url);
				} catch (PartInitException e1) {
					FDTUIPlugin.log(e1);
				} catch (MalformedURLException e2) {
					FDTUIPlugin.log(e2);
				}
			}
		});

		compo.onDesktop.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setOnDesktopSelected(compo.onDesktop.getSelection());
				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.onDevice.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setOnDeviceSelected(compo.onDevice.getSelection());
				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.mobileRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.customRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.customWidth.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.customHeight.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.deviceCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Ignores selections while the combo is empty, since nothing could be saved then.
				if (compo.deviceCombo.getItemCount() > 0) {
					setDirty(true);
					MobileMainTab.this.updateLaunchConfigurationDialog();
				}
			}
		});

		compo.package1Btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only package1Btn has a listener; it forces package2Btn to the opposite state so
				// exactly one packaging choice shows as selected.
				boolean selected = compo.package1Btn.getSelection();
				compo.package1Btn.setSelection(selected);
				compo.package2Btn.setSelection(!selected);

				setDirty(true);
				MobileMainTab.this.updateLaunchConfigurationDialog();
			}
		});

		compo.configureSettingsIosLink
				.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							// Opens the iOS property page for the project named in the stored
							// configuration, then redraws the link so a newly completed or still
							// missing setup shows at once.
							String projectName = configuration
									.getAttribute("PROJECT_NAME", "");

							PreferenceDialog createPropertyDialogOn = PreferencesUtil
									.createPropertyDialogOn(
											getShell(),
											ResourcesPlugin
													.getWorkspace()
													.getRoot()
													.getProject(projectName),
											"com.mitator.fdt.ui.launch.IOSPropertyPage",
											null, null);
							createPropertyDialogOn.open();

							// Runs after the dialog closes, so the check sees the properties as
							// the user left them.
							setConfigureSettingsLinkMessages();
						} catch (CoreException e1) {
							FDTUIPlugin.log(e1);
						}
						MobileMainTab.this.updateLaunchConfigurationDialog();
					}
				});

		compo.configureSettingsAndroidLink
				.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							// Same flow as the iOS link but opens the Android property page.
							String projectName = configuration
									.getAttribute("PROJECT_NAME", "");
							PreferenceDialog createPropertyDialogOn = PreferencesUtil
									.createPropertyDialogOn(
											getShell(),
											ResourcesPlugin
													.getWorkspace()
													.getRoot()
													.getProject(projectName),
											"com.mitator.fdt.ui.launch.AndroidPropertyPage",
											null, null);
							createPropertyDialogOn.open();
							setConfigureSettingsLinkMessages();
						} catch (CoreException e1) {
							FDTUIPlugin.log(e1);
						}
						MobileMainTab.this.updateLaunchConfigurationDialog();
					}
				});

		// The device connector link is wired only in run mode, the debug combo and install
		// buttons only in debug mode.
		if (!isDebug) {
			compo.deviceConnectorLink
					.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							try {
								IWebBrowser browser = PlatformUI.getWorkbench()
										.getBrowserSupport()
										.getExternalBrowser();
								URL url = new URL(
										"http://help.adobe.com/en_US/air/build/WSfffb011ac560372f-6fa6d7e0128cca93d31-8000.html");
								browser.openURL(url);

							} catch (PartInitException e1) {
								FDTUIPlugin.log(e1);
							} catch (MalformedURLException e2) {
								FDTUIPlugin.log(e2);
							}
						}
					});
		} else {
			compo.debugCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Install is only offered for the second debug option, index 1; index 0
					// disables it.
					compo.debugInstallBtn
							.setEnabled(compo.debugCombo.getSelectionIndex() == 1);
					setDirty(true);
					MobileMainTab.this.updateLaunchConfigurationDialog();
				}
			});

			compo.debugInstallBtn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setDirty(true);
					MobileMainTab.this.updateLaunchConfigurationDialog();
				}
			});

		}

		compo.clearApplicationDataButton
				.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						setDirty(true);
						MobileMainTab.this.updateLaunchConfigurationDialog();
					}
				});
	}

	/**
	 * Mirror of setOnDesktopSelected: selecting the device radio deselects the desktop radio,
	 * disables the dimension link and enables the help link in black.
	 */
	private void setOnDeviceSelected(boolean selected) {
		compo.onDevice.setSelection(selected);
		compo.onDesktop.setSelection(!selected);
		compo.dimensionLink.setEnabled(!selected);
		compo.helpLink.setEnabled(selected);
		// Gray marks the help link as inactive when the desktop is chosen, black when a device is
		// chosen.
		compo.helpLink.setForeground(this.getShell().getDisplay()
				.getSystemColor(selected ? SWT.COLOR_BLACK : SWT.COLOR_GRAY));
		// The desktop-size area and the current platform's stack page are toggled opposite to each
		// other, so only the settings for the chosen launch target stay editable.
		setCompositeEnabled(compo.composite3, !selected);
		setCompositeEnabled((Composite) compo.compo4StackLayout.topControl,
				selected);
	}

	/**
	 * Sets the desktop radio and the device radio to opposite states, and enables the dimension
	 * link and the desktop-size area only for a desktop launch.
	 */
	private void setOnDesktopSelected(boolean onDesktopSelected) {
		compo.onDesktop.setSelection(onDesktopSelected);
		compo.onDevice.setSelection(!onDesktopSelected);
		compo.dimensionLink.setEnabled(onDesktopSelected);

		compo.helpLink.setEnabled(!onDesktopSelected);
		if (onDesktopSelected) {
			compo.helpLink.setForeground(this.getShell().getDisplay()
					.getSystemColor(SWT.COLOR_GRAY));
		} else {
			compo.helpLink.setForeground(this.getShell().getDisplay()
					.getSystemColor(SWT.COLOR_BLACK));
		}

		setCompositeEnabled(compo.composite3, onDesktopSelected);
		setCompositeEnabled((Composite) compo.compo4StackLayout.topControl,
				!onDesktopSelected);
	}

	/**
	 * Sets the enabled state of the direct children only; the platform link composites and the two
	 * configure-settings links are skipped so they stay usable whichever launch target is chosen.
	 */
	private void setCompositeEnabled(Composite composite, boolean enabled) {
		for (Control child : composite.getChildren()) {
			if (child.equals(compo.linkCompositeAndroid)
					|| child.equals(compo.linkCompositeIos)
					|| child.equals(compo.configureSettingsAndroidLink)
					|| child.equals(compo.configureSettingsIosLink)) {
				System.out.println();
			} else {
				child.setEnabled(enabled);
			}
		}
	}

	/**
	 * Shows the stack page and clear-data page for the chosen platform, reloads the device
	 * presets, then lays out both stacks so the new top controls appear; a platform other than iOS
	 * or Android leaves the pages as they were.
	 */
	protected void switchGui(MobileUtil.MobileDeviceType selection) {
		if (selection == MobileUtil.MobileDeviceType.iOS) {
			compo.compo4StackLayout.topControl = compo.iOsStack;

			// The new page takes the enabled flag of the page it replaces, so switching platform
			// does not change whether the device settings are editable.
			setCompositeEnabled(compo.iOsStack, compo.androidStack.isEnabled());
			compo.clearBtnStackLayout.topControl = compo.withoutBtnIOs;
		} else if (selection == MobileUtil.MobileDeviceType.Android) {
			compo.compo4StackLayout.topControl = compo.androidStack;

			setCompositeEnabled(compo.androidStack, compo.iOsStack.isEnabled());
			compo.clearBtnStackLayout.topControl = compo.withBtnAndroid;
		}
		// Refills deviceCombo and reselects its first entry, which drops any earlier preset
		// choice.
		setDeviceCombo(selection);
		compo.composite4Stack.layout();
		compo.clearBtnComp.layout();
	}

	/**
	 * Asks for an output file, starting in the project folder when the project exists.
	 */
	protected void onOutputBrowse() {
		FileDialog dialog = new FileDialog(compo.getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.swf" });
		final String projectName = compo.fProjectText.getText();
		IProject project = getProject(projectName);
		if (project != null) {
			dialog.setFilterPath(project.getLocation().toString());
		}

		String result = dialog.open();
		if (result != null) {
			// A chosen name such as bin/app becomes bin/app.swf; names already ending in .swf are
			// kept.
			if (!result.endsWith(".swf")) {
				result += ".swf";
			}
			// The path is passed through stripProjectLocation before it goes into the output
			// field.
			result = stripProjectLocation(result, projectName);
			compo.outputFileText.setText(result);
			setDirty(true);
			this.updateLaunchConfigurationDialog();
		}
	}

	/**
	 * Offers every type file from the project's naming environment, MXML included, and stores the
	 * first chosen file's path after stripProjectLocation.
	 */
	protected void onMainClassBrowse() {
		IProject project = getProject(compo.fProjectText.getText());
		// Without a resolvable project there is no naming environment to list, so the tab shows an
		// error and stops.
		if (project == null) {
			setErrorMessage("Could not find Project.");
			this.updateLaunchConfigurationDialog();
			return;
		}

		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), new MLabelProvider());
		dialog.setTitle("Browse Classes");
		dialog.setMessage("Select a Main Class.");

		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		INamingEnvironment namingEnvironment = flashProject
				.getNamingEnvironment();
		List<IFile> allTypeFiles = namingEnvironment.getAllTypeFilesWithMXML();
		dialog.setElements(allTypeFiles.toArray());

		if (dialog.open() == Window.OK) {
			Object[] res = dialog.getResult();
			if (res.length > 0) {
				// The dialog is built with IFile elements only, so the cast holds.
				IFile file = (IFile) res[0];
				String name = file.getLocation().toString();
				name = stripProjectLocation(name, compo.fProjectText.getText());
				compo.fMainClassText.setText(name);
				setDirty(true);
				this.updateLaunchConfigurationDialog();
			}
		}
	}

	/**
	 * Lists every project in the workspace and puts the chosen one's name into the project field.
	 */
	protected void onProjectBrowse() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), new FlashExplorerLabelProvider());
		dialog.setTitle("Browse Projects");
		dialog.setMessage("Select a Project.");

		dialog.setElements(ResourcesPlugin.getWorkspace().getRoot()
				.getProjects());
		if (dialog.open() == Window.OK) {
			Object[] res = dialog.getResult();
			if (res.length > 0) {
				IProject p = (IProject) res[0];
				// The field alone would not update selectedProject, so both are set here.
				selectedProject = p;
				compo.fProjectText.setText(selectedProject.getName());
				setDirty(true);
				this.updateLaunchConfigurationDialog();
			}
		}
	}

	public IProject getSelectedProject() {
		return selectedProject;
	}

	/**
	 * Names the new configuration after the main class when the context has one, otherwise after
	 * the project, and makes the name unique through the launch manager.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		if (getContext().hasMainClass()) {
			configuration.rename(getLaunchManager()
					.generateLaunchConfigurationName(
							LaunchUtil.generateLauncherName(getContext()
									.getMainClassName())));
		} else {
			if (getContext().hasProject()) {
				configuration.rename(getLaunchManager()
						.generateLaunchConfigurationName(
								getContext().getProjectName()));
			}
		}

		String projectName = getContext().getProjectName();
		configuration.setAttribute("PROJECT_NAME", projectName);
		configuration
				.setAttribute("MAIN_CLASS", getContext().getMainClassPath());
		configuration.setAttribute("USE_PROJECT_COMPILER_ARGUMENTS", true);

		// Puts the configuration in the shared launch-configuration folder that LaunchUtil returns
		// for the project.
		configuration
				.setContainer(LaunchUtil
						.getSharedLaunchConfigurationsFolder(projectName));
		// setDefaults may be called before createControl, so widget defaults are applied only when
		// the composite exists.
		if (compo != null) {
			compo.platformCombo.select(0);

			compo.onDesktop.setSelection(true);

			compo.deviceCombo.select(0);
			compo.customRadio.setSelection(true);
			// These 550 x 400 values match the defaults initializeFrom uses when PLAYER_WIDTH and
			// PLAYER_HEIGHT are missing.
			compo.customWidth.setSelection(550);
			compo.customHeight.setSelection(400);
			compo.package1Btn.setSelection(true);

			if (isDebug) {
				compo.debugCombo.select(0);
				compo.debugInstallBtn.setSelection(false);
			} else {
				compo.clearApplicationDataButton.setSelection(false);
			}
			setDirty(true);
			this.updateLaunchConfigurationDialog();
		}
	}

	@Override
	public void initializeFrom(final ILaunchConfiguration configuration) {
		// Must be stored before setConfigureSettingsLinkMessages below, which reads PROJECT_NAME
		// from this field.
		this.configuration = configuration;
		try {
			final String projectName = configuration.getAttribute(
					"PROJECT_NAME", "");
			compo.fProjectText.setText(projectName);
			if (projectName == null || projectName.length() == 0) {
				selectedProject = null;
			} else {
				selectedProject = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(projectName);
			}

			compo.fMainClassText.setText(configuration.getAttribute(
					"MAIN_CLASS", ""));

			// Only the exact iOS name selects iOS; a missing or other value falls back to Android.
			boolean isIos = configuration
					.getAttribute("TARGET_PLATFORM",
							MobileUtil.MobileDeviceType.Android.toString())
					.equals(MobileUtil.MobileDeviceType.iOS.toString());
			compo.platformCombo.getItems();
			// Index 1 stands for iOS and index 0 for Android, the same mapping getSelectedPlatform
			// and the iOS checks rely on.
			compo.platformCombo.select(isIos ? 1 : 0);
			setConfigureSettingsLinkMessages();
			switchGui(getSelectedPlatform());

			// LAUNCH_METHOD 0 means desktop and any other value means device; a missing attribute
			// gives desktop.
			boolean selection = configuration.getAttribute("LAUNCH_METHOD", 0) == 0;
			compo.onDesktop.setSelection(selection);
			compo.onDevice.setSelection(!selection);
			if (selection) {

				setOnDesktopSelected(selection);
			} else {

				setOnDeviceSelected(!selection);
			}

			// AIR_VIEWER_CONF 2 selects the mobile preset radio and any other value the custom
			// size; performApply writes 2 or 1 to match.
			compo.mobileRadio.setSelection(configuration.getAttribute(
					"AIR_VIEWER_CONF", 2) == 2);
			compo.customRadio.setSelection(!compo.mobileRadio.getSelection());

			compo.customWidth.setSelection(configuration.getAttribute(
					"PLAYER_WIDTH", 550));
			compo.customHeight.setSelection(configuration.getAttribute(
					"PLAYER_HEIGHT", 400));

			if (isDebug) {
				// DEBUG_VIA 0 picks the first debug option and any other value the second.
				compo.debugCombo.select(configuration.getAttribute("DEBUG_VIA",
						0) == 0 ? 0 : 1);

				compo.debugInstallBtn.setSelection(configuration.getAttribute(
						"INSTALL_APPLICATION", true));

			}
			compo.clearApplicationDataButton.setSelection(configuration
					.getAttribute("CLEAR_DATA", false));
			compo.package1Btn.setSelection(configuration.getAttribute(
					"PACKAGE_METHOD", 0) == 0);
			compo.package2Btn.setSelection(!compo.package1Btn.getSelection());

			// Rebuilds the platform view from the restored widgets; because it refills
			// deviceCombo, the stored preset can only be selected after it.
			this.platformComboSelected();
			// A preset name not found among the current platform's entries leaves the first entry
			// selected.
			String preset = configuration.getAttribute("MOBILE_PRESET", "");
			for (int i = 0; i < compo.deviceCombo.getItemCount(); i++) {
				String deviceItem = compo.deviceCombo.getItem(i);
				if (deviceItem.equals(preset)) {
					compo.deviceCombo.select(i);
					break;
				}
			}

			setDirty(true);
			if ((OSUtil.isMacOs())) { // on Mac OS refresh the dialog again after a delay
				UIJob job = new UIJob(Display.getDefault(),
						"updateLaunchConfigurationDialogAsync") {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						try {
							// Runs about 1000 ms later in the UI thread, clears the dirty flag and
							// refreshes the dialog; any exception from the refresh is ignored.
							setDirty(false);
							updateLaunchConfigurationDialog();
						} catch (Exception e) {
							// ignore
						}
						return JobStatus.OK_STATUS;
					}
				};
				job.schedule(1000);
			}
			return;
		} catch (CoreException e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}

	}

	/**
	 * Converts the combo index into a device type; no selection (-1) gives null.
	 */
	private MobileUtil.MobileDeviceType getSelectedPlatform() {
		int selectionIndex = compo.platformCombo.getSelectionIndex();
		if (selectionIndex < 0) {
			return null;
		}

		// The combo index is used as the enum ordinal, so the combo items must follow the enum's
		// declaration order.
		return MobileUtil.MobileDeviceType.values()[selectionIndex];
	}

	/**
	 * Updates only the current platform's icon and link: an error icon plus a prompt when settings
	 * are missing, otherwise just the link.
	 */
	private void setConfigureSettingsLinkMessages() throws CoreException {
		boolean isIos = compo.platformCombo.getSelectionIndex() == 1;
		if (isIos) {
			if (propertySettingsMissing(isIos)) {
				compo.linkIosLabel
						.setImage(FDTPluginImages
								.get("icons/full/elcl16/errorBig.gif"));
				compo.configureSettingsIosLink
						.setText("Packaging settings have not yet been configured. <A>Configure project properties</A>");
			} else {
				compo.linkIosLabel.setImage(null);
				compo.configureSettingsIosLink
						.setText("<A>Configure project properties</A>");
			}
		} else {
			if (propertySettingsMissing(isIos)) {
				compo.linkAndroidLabel
						.setImage(FDTPluginImages
								.get("icons/full/elcl16/errorBig.gif"));
				compo.configureSettingsAndroidLink
						.setText("Packaging settings have not yet been configured. <A>Configure project properties</A>");
			} else {
				compo.linkAndroidLabel.setImage(null);
				compo.configureSettingsAndroidLink
						.setText("<A>Configure project properties</A>");
			}
		}
	}

	/**
	 * Returns true when the project cannot be found or its platform setup is incomplete, setting
	 * an error message for some of the failed iOS and Android checks along the way.
	 */
	private boolean propertySettingsMissing(boolean isIos)
			throws CoreException {
		String projectName = configuration.getAttribute("PROJECT_NAME", "");
		// Without a project there are no properties to check, so the setup counts as missing.
		if (getProject(projectName) == null) {
			return true;
		}
		if (isIos) {
			MobilePropertiesAccessor mpa = LaunchCorePlugin
					.getDefault()
					.getMobilePropertiesAccessor(
							getProject(projectName),
							MobileUtil.MobileDeviceType.iOS);

			// iOS checks go in order: active flag, signing certificate, provisioning file,
			// descriptor file; the first failure ends the check. An inactive setup clears the
			// error message instead of setting one.
			if (!mpa.getValue(MobileProperty.ACTIVE, Boolean.class)) {
				setErrorMessage(null);
				return true;
			} else if ("".equals(mpa.getValue(
					MobileProperty.SIGNATURE_CERTIFICATE, String.class))) {
				setErrorMessage("Certificate is not specified");
				return true;
			} else if ("".equals(mpa.getValue(
					MobileProperty.SIGNATURE_PROVISIONING_FILE, String.class))) {
				setErrorMessage("Provisioning file is missing");
				return true;
			} else {
				IProject project = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(projectName);

				if (!project.getFile(mpa.getDescriptorFileProperty())
						.exists()) {
					setErrorMessage("Descriptor file does not exist");
					return true;
				}
			}
		} else {
			MobilePropertiesAccessor mpa = LaunchCorePlugin
					.getDefault()
					.getMobilePropertiesAccessor(
							getProject(projectName),
							MobileUtil.MobileDeviceType.Android);

			// For Android only the active flag and the descriptor file are checked; an inactive
			// setup returns without changing the error message.
			if (!mpa.getValue(MobileProperty.ACTIVE, Boolean.class)) {
				return true;
			} else {
				IProject project = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(projectName);

				if (!project.getFile(mpa.getDescriptorFileProperty())
						.exists()) {
					setErrorMessage("Descriptor file does not exist");
					return true;
				}
			}
		}
		// Reached only when every check passed for the chosen platform.
		setMessage("");
		return false;
	}

	/**
	 * Writes the widget state into the working copy and then runs checkValid, so error messages
	 * follow each apply.
	 */
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("PROJECT_NAME", compo.fProjectText.getText());
		configuration.setAttribute("MAIN_CLASS", compo.fMainClassText.getText());

		String platformItem = compo.platformCombo.getItem(compo.platformCombo
				.getSelectionIndex());
		// Keeps the text after the first space; for "Target iOS" that is "iOS", and an item with
		// no space is stored whole, since indexOf gives -1 and the substring starts at 0.
		configuration.setAttribute(
				"TARGET_PLATFORM",
				platformItem.substring(platformItem.indexOf(" ") + 1)
						.toString());

		configuration.setAttribute("LAUNCH_METHOD",
				compo.onDesktop.getSelection() ? 0 : 1);

		// 2 for the mobile preset and 1 for custom size, mirroring initializeFrom.
		configuration.setAttribute("AIR_VIEWER_CONF",
				compo.mobileRadio.getSelection() ? 2 : 1);

		int selectionIndex = compo.deviceCombo.getSelectionIndex();
		configuration.setAttribute(
				"MOBILE_PRESET",
				compo.deviceCombo
						.getItem(selectionIndex > -1 ? selectionIndex : 0));

		configuration.setAttribute("PLAYER_WIDTH",
				compo.customWidth.getSelection());
		configuration.setAttribute("PLAYER_HEIGHT",
				compo.customHeight.getSelection());

		configuration.setAttribute("PACKAGE_METHOD",
				compo.package1Btn.getSelection() ? 0 : 1);

		if (isDebug) {
			configuration.setAttribute("DEBUG_VIA",
					compo.debugCombo.getSelectionIndex());
			configuration.setAttribute("INSTALL_APPLICATION",
					compo.debugInstallBtn.getSelection());
		}
		configuration.setAttribute("CLEAR_DATA",
				compo.clearApplicationDataButton.getSelection());

		// Looks the preset up by its combo name; a name with no entry falls back to the first
		// entry of the map.
		IMobileDevice md = devicesMap.get(compo.deviceCombo
				.getItem(selectionIndex > -1 ? selectionIndex : 0));
		if (md == null) {
			Entry<String, IMobileDevice> next = devicesMap.entrySet()
					.iterator().next();
			md = next.getValue();
		}
		// This write replaces the MOBILE_PRESET value stored above with the resolved device's
		// name.
		configuration.setAttribute("MOBILE_PRESET", md.getName());
		Point norm = md.getNormalSize();
		Point fs = md.getFullScreenSize();
		// Encodes normal and full-screen sizes as WxH:WxH; normal 320,460 and full screen 320,480
		// give "320x460:320x480".
		configuration.setAttribute("ADL_SCREENSIZE", norm.x + "x" + norm.y
				+ ":" + fs.x + "x" + fs.y);

		setMappedResources(configuration);
		checkValid(configuration);
	}

	/**
	 * Checks the saved attributes in a fixed order and shows the first failure; the project and
	 * main class must be set before the main class path can be resolved.
	 */
	private void checkValid(ILaunchConfigurationWorkingCopy configuration) {
		try {
			if (configuration.getAttribute("PROJECT_NAME", "").length() == 0) {
				setErrorMessage("You must choose a Project!");
				return;
			}
			if (configuration.getAttribute("MAIN_CLASS", "").length() == 0) {
				setErrorMessage("You must choose a Main Class!");
				return;
			}

			{
				String mainClass = configuration.getAttribute("MAIN_CLASS", "");
				IPath mainClassPath = getAbsolutePath(mainClass,
						compo.fProjectText.getText());
				// The main class counts as present when either the path resolved through
				// getAbsolutePath or the raw text as a file path exists; a null resolved path
				// fails at once.
				if (mainClassPath == null
						|| (!mainClassPath.toFile().exists() && !new File(
								mainClass).exists())) {
					setErrorMessage("The Main Class does not exist!");
					return;
				}
			}

			// On macOS and Unix a main class path containing a blank is rejected.
			if (OSUtil.isMacOs() || OSUtil.isUnix()) {
				if (configuration.getAttribute("MAIN_CLASS", "").contains(" ")) {
					setErrorMessage("Your pathes may not contain blanks under MacOS and Unix as Flex Compiler cannot handle whitespace in pathes. Please choose an other file or move your workspace.");
					return;
				}
			}

			boolean isIos = compo.platformCombo.getSelectionIndex() == 1;
			if (!propertySettingsMissing(isIos)) {
				setErrorMessage(null);
			}

			setErrorMessage(null);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public String getName() {
		return "Main";
	}

	/**
	 * Loads the preset map for the platform from the mobile definitions manager and shows its keys
	 * in the map's iteration order.
	 */
	private void setDeviceCombo(MobileUtil.MobileDeviceType deviceType) {

		devicesMap = LaunchCorePlugin.getDefault()
				.getMobileDefinitionsManager()
				.getMobileDeviceMap(deviceType);
		Set<String> set = devicesMap.keySet();
		String[] items = set.toArray(new String[set.size()]);
		compo.deviceCombo.setItems(items);
		// Selects the first preset; initializeFrom reselects the stored one afterwards.
		compo.deviceCombo.select(0);
	}
}
