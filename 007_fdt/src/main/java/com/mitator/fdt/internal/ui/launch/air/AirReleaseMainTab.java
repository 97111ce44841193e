package com.mitator.fdt.internal.ui.launch.air;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchUtil;
import com.mitator.fdt.ui.launch.tab.AbstractFDTLaunchConfigurationTab;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * First tab of an AIR release launch: the project and the package (.air) to write. The other AIR
 * tabs of the dialog take their project from this tab.
 */
public class AirReleaseMainTab extends AbstractFDTLaunchConfigurationTab {

	private Text projectText;

	private Button projectBrowseBtn;

	private Text outputText;

	private Button outputBrowseBtn;

	public void createControl(Composite parent) {
		Composite compo = new Composite(parent, SWT.NONE);
		compo.setLayout(new GridLayout());

		Group projectGroup = createGroup(compo, "Project");
		projectText = new Text(projectGroup, SWT.BORDER);
		projectText.setLayoutData(createFillData());
		projectText.setEditable(false);
		projectBrowseBtn = createPushButton(projectGroup, "Browse...", null);

		Group outputGroup = createGroup(compo, "AIR Package");
		outputText = new Text(outputGroup, SWT.BORDER);
		outputText.setLayoutData(createFillData());
		outputBrowseBtn = createPushButton(outputGroup, "Browse...", null);

		createEvents();
		setControl(compo);
	}

	private Group createGroup(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		group.setLayout(layout);
		group.setLayoutData(createFillData());
		group.setText(text);
		return group;
	}

	private GridData createFillData() {
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.widthHint = 200;
		return data;
	}

	private void createEvents() {
		projectBrowseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onProjectBrowse();
			}
		});
		outputBrowseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onOutputBrowse();
			}
		});
		ModifyListener dirtyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		};
		projectText.addModifyListener(dirtyListener);
		outputText.addModifyListener(dirtyListener);
	}

	protected void onProjectBrowse() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(),
				new FlashExplorerLabelProvider());
		dialog.setTitle("Browse Projects");
		dialog.setMessage("Select a Project.");
		dialog.setElements(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		if (dialog.open() == IDialogConstants.OK_ID) {
			Object[] res = dialog.getResult();
			if (res.length > 0) {
				projectText.setText(((IProject) res[0]).getName());
			}
		}
	}

	protected void onOutputBrowse() {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.air" });
		String projectPath = getProjectPath();
		if (projectPath != null) {
			dialog.setFilterPath(projectPath);
		}
		String result = dialog.open();
		if (result != null) {
			if (!result.endsWith(".air")) {
				result += ".air";
			}
			// A package inside the project is kept project-relative.
			outputText.setText(stripProjectLocation(result, getProjectName()));
		}
	}

	/**
	 * The project name as shown in this tab; "" when none is chosen.
	 */
	public String getProjectName() {
		return projectText == null ? null : projectText.getText();
	}

	/**
	 * The chosen project, or null when none is chosen.
	 */
	public IProject getProject() {
		return getProject(getProjectName());
	}

	/**
	 * The file system location of the chosen project, or null when there is none.
	 */
	public String getProjectPath() {
		IProject project = getProject();
		if (project == null || project.getLocation() == null) {
			return null;
		}
		return project.getLocation().toOSString();
	}

	public String getName() {
		return "Main";
	}

	/**
	 * Takes the project of the current selection and names the package after it, e.g. project
	 * "Game" gives "Game.air".
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		String projectName = getContext().getProjectName();
		if (getContext().hasProject()) {
			configuration.rename(getLaunchManager().generateUniqueLaunchConfigurationNameFrom(projectName + " AIR Release"));
			configuration.setContainer(LaunchUtil.getSharedLaunchConfigurationsFolder(projectName));
			configuration.setAttribute("OUTPUT", projectName.replace(" ", "") + ".air");
		}
		configuration.setAttribute("PROJECT_NAME", projectName);
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			projectText.setText(configuration.getAttribute("PROJECT_NAME", ""));
			outputText.setText(configuration.getAttribute("OUTPUT", "air-app.air"));
			setDirty(false);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("PROJECT_NAME", projectText.getText());
		configuration.setAttribute("OUTPUT", outputText.getText());
		setMappedResources(configuration);
		validate();
	}

	public boolean isValid(ILaunchConfiguration launchConfig) {
		return getErrorMessage() == null;
	}

	private void validate() {
		String projectName = projectText.getText();
		if (projectName.length() == 0) {
			setErrorMessage("You must choose a Project!");
			return;
		}
		IProject project = getProject(projectName);
		if (!project.exists() || !project.isOpen()) {
			setErrorMessage("The project " + projectName + " does not exist or is closed!");
			return;
		}
		String output = outputText.getText();
		if (output.length() == 0) {
			setErrorMessage("You must choose an air output file!");
			return;
		}
		if (!output.endsWith(".air")) {
			setErrorMessage("The output file have to be of type \".air\"!");
			return;
		}
		setErrorMessage(null);
	}
}
