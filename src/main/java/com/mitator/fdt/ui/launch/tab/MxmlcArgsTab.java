/*
 * Provides a launch configuration tab where the user chooses between the project's compiler
 * arguments and a set kept in the launch configuration. A pair of radio buttons sets the mode. A
 * CompilerArgumentSettingsViewer, which is enabled and visible only in launcher mode, edits the
 * launcher arguments. initializeFrom and setDefaults read projectName from the configuration's
 * PROJECT_NAME attribute. The Configure link, the documentation URL and the reset action use it
 * afterwards. performApply writes the mode flag and the viewer's arguments back through
 * LaunchConfigCompilerSettingsAdapter.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.launch.LaunchConfigCompilerSettingsAdapter;
import com.mitator.fdt.core.preferences.sdk.ISdkDokuLinks;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.composite.CompilerArgumentSettingsViewer;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.internal.dialogs.PropertyDialog;

/**
 * Mxmlc Arguments tab
 */
public class MxmlcArgsTab extends AbstractFDTLaunchConfigurationTab {

	private Button useLauncherSpecificSettings;
	public CompilerArgumentSettingsViewer compilerSettings;
	private Button useProjectSpecificSettings;
	private Link configurerProjectSettings;
	/**
	 * Empty until setDefaults or initializeFrom has run; then it holds PROJECT_NAME, or "" if the
	 * attribute is absent.
	 */
	private String projectName;

	public Image getImage() {
		return FDTPluginImages.get("icons/full/elcl16/launch_as3_args.gif");
	}

	@Override
	public void createControl(Composite parent) {
		Composite compo = new Composite(parent, SWT.NONE);
		try {
			compo.setLayout(new GridLayout(2, false));
			compo.setSize(436, 285);
			{
				useProjectSpecificSettings = new Button(compo, SWT.RADIO);
				useProjectSpecificSettings
						.setText("Use project specific compiler arguments");
				useProjectSpecificSettings.setLayoutData(new GridData(
						SWT.FILL, SWT.CENTER, true, false));
			}
			{
				configurerProjectSettings = new Link(compo, SWT.NONE);
				configurerProjectSettings
						.setText("<a>Configure...</a>");
				configurerProjectSettings.setLayoutData(new GridData(
						SWT.RIGHT, SWT.CENTER, false, false));
				configurerProjectSettings.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// No dialog opens when no project can be found for the current name.
						IProject project = getProject(projectName);
						if (project != null) {
							PropertyDialog.createDialogOn(
									getShell(),
									FDTUIConstants.COMPILER_PROPERTY_PAGE,
									project).open();
						}
					}
				});
			}
			{
				useLauncherSpecificSettings = new Button(compo, SWT.RADIO);
				useLauncherSpecificSettings
						.setText("Use launcher specific compiler arguments");
				useLauncherSpecificSettings.setLayoutData(new GridData(
						SWT.FILL, SWT.CENTER, true, false));
			}
			compilerSettings = new CompilerArgumentSettingsViewer(compo,
					null) {
				@Override
				protected void modified() {
					MxmlcArgsTab.this.update();
				}

				@Override
				protected URL getDokuUrl() {
					try {
						ISdkDokuLinks dokuLinks = FDTCorePlugin
								.getDefault()
								.getSdkPreference()
								.getDokuLinkFor(MxmlcArgsTab.this.projectName);
						// A malformed link yields null; any other exception from the lookup chain
						// is not caught here.
						return new URL(dokuLinks.getMxmlcArgumentsLink());
					} catch (MalformedURLException e) {
						return null;
					}
				}

				@Override
				protected void resetArguments() {
					MxmlcArgsTab.this.setToProjectSettings();
				}

				@Override
				protected String resetButtonText() {
					return "Reset to project defaults";
				}
			};
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL,
					true, true);
			compilerSettings.getComposite().setLayoutData(layoutData);
			compilerSettings.setTitle("Launcher specific compiler arguments");
			// Set after setLayoutData, which still works because the viewer holds this same
			// GridData object; the span takes effect at the compo.layout() call below.
			layoutData.horizontalSpan = 2;
			useProjectSpecificSettings
					.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							update();
							// Radio buttons fire selection events on both the button being
							// selected and the one being deselected, so this listener also runs
							// when the user picks the launcher option.
							updateSettingsViewer(useLauncherSpecificSettings
									.getSelection());
							// Example: switching to launcher mode while the viewer holds no
							// arguments fills it with the project's settings, so the user starts
							// from the project values instead of an empty list.
							if (useLauncherSpecificSettings.getSelection() && compilerSettings.getArguments().isEmpty()) {
								setToProjectSettings();
							}
						}
					});
			useLauncherSpecificSettings
			.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					update();
					updateSettingsViewer(useLauncherSpecificSettings
							.getSelection());
				}
			});
			compo.layout();
		} catch (Exception e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
		setControl(compo);
	}

	protected boolean checkProjectName() {
		return false;
	}

	private void setToProjectSettings() {
		// With a null or empty project name the viewer is left unchanged.
		if (projectName != null && projectName.length() > 0) {
			compilerSettings.updateWith( getProjectCompilerArgumentSettings(projectName), true);
		}
	}
	
	protected void updateSettingsViewer(boolean selection) {
		// Disables and hides the viewer together, so in project mode its arguments can be neither
		// seen nor edited.
		compilerSettings.getComposite().setEnabled(selection);
		compilerSettings.getComposite().setVisible(selection);
	}


	private void update() {
		// Marks the tab as changed and asks the dialog to refresh its state, for example the Apply
		// button.
		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		try {
			projectName = configuration.getAttribute("PROJECT_NAME", "");
			// New configurations start in project mode, but their launcher arguments are still
			// seeded from the project (or DEFAULTS when no project is found).
			configuration.setAttribute("USE_PROJECT_COMPILER_ARGUMENTS", true);
			
			new LaunchConfigCompilerSettingsAdapter(configuration, ICompilerArgumentSettings.DEFAULTS).updateWith( getProjectCompilerArgumentSettings(projectName));
			
			setDirty(false);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			projectName = configuration.getAttribute("PROJECT_NAME",
					"");
			boolean useProjectArgs = configuration.getAttribute(
					"USE_PROJECT_COMPILER_ARGUMENTS", false);
			useProjectSpecificSettings.setSelection(useProjectArgs);
			useLauncherSpecificSettings.setSelection(!useProjectArgs);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}

		// The viewer is filled from the configuration even in project mode, so its arguments are
		// kept while hidden.
		compilerSettings.updateWith(
				new LaunchConfigCompilerSettingsAdapter(configuration,
						ICompilerArgumentSettings.DEFAULTS), false);

		updateSettingsViewer(useLauncherSpecificSettings.getSelection());
		// Marked clean last, after every widget has been filled from the configuration.
		setDirty(false);
	}

	private ICompilerArgumentSettings getProjectCompilerArgumentSettings(
			String projectName) {
		IProject project = getProject(projectName);
		// Covers an empty name or a project that cannot be found, by falling back to DEFAULTS.
		if (project == null) {
			return ICompilerArgumentSettings.DEFAULTS;
		}

		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		return flashProject.getCompilerArgumentSettings();
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Stored as the inverse of the launcher radio, so project mode is saved as true.
		configuration.setAttribute("USE_PROJECT_COMPILER_ARGUMENTS",
				!useLauncherSpecificSettings.getSelection());
		// The viewer's arguments are written in both modes, so switching back to launcher mode
		// restores them.
		new LaunchConfigCompilerSettingsAdapter(configuration,
				ICompilerArgumentSettings.DEFAULTS)
				.updateWith(compilerSettings);
	}

	@Override
	public String getName() {
		return "Compiler Arguments";
	}
}
