package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.ui.FDTUIPlugin;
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
 * Main tab of a launch that writes one file for a project (the SWC of a library launch, the package
 * of an AIR release): a project group, whose project is chosen with the Browse button, and a group
 * for the output file. Editing either field makes the tab dirty.
 */
public abstract class AbstractProjectOutputTab extends AbstractFDTLaunchConfigurationTab {

	protected Text projectText;

	protected Text outputText;

	/** The output file's extension without the dot, e.g. "swc". */
	private final String outputExtension;

	protected AbstractProjectOutputTab(String outputExtension) {
		this.outputExtension = outputExtension;
	}

	/**
	 * The tab's composite holding the project group and the output group titled outputTitle.
	 */
	protected Composite createProjectAndOutputGroups(Composite parent, String outputTitle) {
		Composite compo = new Composite(parent, SWT.NONE);
		compo.setLayout(new GridLayout());

		Group projectGroup = createGroup(compo, "Project");
		projectText = new Text(projectGroup, SWT.BORDER);
		projectText.setLayoutData(createFillData(200));
		projectText.setEditable(false);
		Button projectBrowseBtn = createPushButton(projectGroup, "Browse...", null);

		Group outputGroup = createGroup(compo, outputTitle);
		outputText = new Text(outputGroup, SWT.BORDER);
		outputText.setLayoutData(createFillData(200));
		Button outputBrowseBtn = createPushButton(outputGroup, "Browse...", null);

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
		return compo;
	}

	protected Group createGroup(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		group.setLayout(layout);
		group.setLayoutData(createFillData(SWT.DEFAULT));
		group.setText(text);
		return group;
	}

	private GridData createFillData(int widthHint) {
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.widthHint = widthHint;
		return data;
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

	/**
	 * A file chosen inside the project is kept project-relative; the extension is added when missing.
	 */
	protected void onOutputBrowse() {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*." + outputExtension });
		IProject project = getProject(getProjectName());
		if (project != null && project.getLocation() != null) {
			dialog.setFilterPath(project.getLocation().toOSString());
		}
		String result = dialog.open();
		if (result != null) {
			if (!result.endsWith("." + outputExtension)) {
				result += "." + outputExtension;
			}
			outputText.setText(stripProjectLocation(result, getProjectName()));
		}
	}

	/**
	 * The project name as shown in this tab; "" when none is chosen, null before the controls exist.
	 */
	public String getProjectName() {
		return projectText == null ? null : projectText.getText();
	}

	/**
	 * Shows the configuration's project and output. setDirty(false) comes after the setText calls,
	 * whose modify listeners mark the tab dirty.
	 */
	protected void initializeFrom(ILaunchConfiguration configuration, String defaultOutput) {
		try {
			projectText.setText(configuration.getAttribute("PROJECT_NAME", ""));
			outputText.setText(configuration.getAttribute("OUTPUT", defaultOutput));
			setDirty(false);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Writes the project and the output and maps the configuration to the project; the subclass
	 * then checks them.
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("PROJECT_NAME", projectText.getText());
		configuration.setAttribute("OUTPUT", outputText.getText());
		setMappedResources(configuration);
	}

	/**
	 * The error message left by the last check is the only thing reported.
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		return getErrorMessage() == null;
	}

	public String getName() {
		return "Main";
	}
}
