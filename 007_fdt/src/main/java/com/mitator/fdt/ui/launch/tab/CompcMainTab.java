package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchConfigurationContext;
import com.mitator.fdt.ui.launch.LaunchUtil;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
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
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Launch tab holding the project and the output SWC of a library (compc) launch. Like the
 * application main tab, the error message left by checkValid is the only thing isValid reports.
 */
public class CompcMainTab extends AbstractFDTLaunchConfigurationTab {

	private Text projectText;

	private Button projectBrowseBtn;

	private Text outputFileText;

	private Button outputFileBtn;

	private Button resetCompilerBtn;

	private Button copyToClipboard;

	private ILaunchConfiguration configuration;

	public Image getImage() {
		return FDTPluginImages.get("icons/full/elcl16/swc_library.gif");
	}

	public void createControl(Composite parent) {
		Composite compo = new Composite(parent, SWT.NONE);
		compo.setLayout(new GridLayout());

		Group projectGroup = createGroup(compo, "Project");
		projectText = new Text(projectGroup, SWT.BORDER);
		projectText.setLayoutData(createFillData(200));
		// The project is chosen with the Browse button, as on the application main tab.
		projectText.setEditable(false);
		projectBrowseBtn = createPushButton(projectGroup, "Browse...", null);

		Group outputGroup = createGroup(compo, "Output SWC");
		outputFileText = new Text(outputGroup, SWT.BORDER);
		outputFileText.setLayoutData(createFillData(200));
		outputFileBtn = createPushButton(outputGroup, "Browse...", null);

		Group compilerGroup = createGroup(compo, "Compiler");
		resetCompilerBtn = createPushButton(compilerGroup, "Reset Compiler", null);
		copyToClipboard = createPushButton(compilerGroup, "Copy as Ant Build File", null);

		createEvents();
		setControl(compo);
	}

	private Group createGroup(Composite parent, String text) {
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

	private void createEvents() {
		projectBrowseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onProjectBrowse();
			}
		});
		outputFileBtn.addSelectionListener(new SelectionAdapter() {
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
		outputFileText.addModifyListener(dirtyListener);
		resetCompilerBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MessageBox box = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				box.setMessage("Reset compiler?");
				box.setText("Reset compiler?");
				if (box.open() == SWT.YES && configuration != null) {
					// A working copy is reset through the configuration it was made from.
					if (configuration instanceof ILaunchConfigurationWorkingCopy) {
						CompilerRunnableMananger.resetCompiler(((ILaunchConfigurationWorkingCopy) configuration)
								.getOriginal());
					} else {
						CompilerRunnableMananger.resetCompiler(configuration);
					}
					setDirty(true);
					updateLaunchConfigurationDialog();
				}
			}
		});
		copyToClipboard.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				new CopyLaunchConfigurationToClipBoard().copy(configuration, getLaunchConfigurationDialog().getMode());
			}
		});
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
		dialog.setFilterExtensions(new String[] { "*.swc" });
		String projectName = projectText.getText();
		IProject project = getProject(projectName);
		if (project != null && project.getLocation() != null) {
			dialog.setFilterPath(project.getLocation().toString());
		}
		String result = dialog.open();
		if (result != null) {
			if (!result.endsWith(".swc")) {
				result += ".swc";
			}
			outputFileText.setText(stripProjectLocation(result, projectName));
		}
	}

	/**
	 * The configuration is named after the project of the current selection and writes
	 * "&lt;output folder&gt;/&lt;project&gt;.swc".
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		LaunchConfigurationContext context = getContext();
		if (context.hasProject()) {
			configuration.rename(getLaunchManager().generateUniqueLaunchConfigurationNameFrom(
					context.getProjectName()));
			configuration.setContainer(LaunchUtil.getSharedLaunchConfigurationsFolder(context.getProjectName()));
		}
		configuration.setAttribute("PROJECT_NAME", context.getProjectName());
		configuration.setAttribute("OUTPUT", context.getDefaultSWCOutput());
		this.configuration = configuration;
		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	/**
	 * setDirty(false) comes after the setText calls, whose modify listeners mark the tab dirty.
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		this.configuration = configuration;
		try {
			projectText.setText(configuration.getAttribute("PROJECT_NAME", ""));
			outputFileText.setText(configuration.getAttribute("OUTPUT", ""));
			setDirty(false);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("PROJECT_NAME", projectText.getText());
		configuration.setAttribute("OUTPUT", outputFileText.getText());
		setMappedResources(configuration);
		checkValid(configuration);
	}

	public boolean isValid(ILaunchConfiguration launchConfig) {
		return getErrorMessage() == null;
	}

	/**
	 * The first failing check sets its message; the message is cleared only when all pass.
	 */
	private void checkValid(ILaunchConfigurationWorkingCopy configuration) {
		try {
			String projectName = configuration.getAttribute("PROJECT_NAME", "");
			if (projectName.length() == 0) {
				setErrorMessage("You must choose a Project!");
				return;
			}
			IProject project = getProject(projectName);
			// A missing or closed project makes getNature throw; its message becomes the error.
			IProjectNature nature = project.getNature("com.mitator.fdt.core.FlashNature");
			if (nature == null) {
				setErrorMessage("Only Flash projects are supported by launchers!");
				return;
			}
			String output = configuration.getAttribute("OUTPUT", "");
			if (output.length() == 0) {
				setErrorMessage("You must choose a swc output file!");
				return;
			}
			if (!output.endsWith(".swc")) {
				setErrorMessage("The output file have to be of type \".swc\"!");
				return;
			}
			if ((OSUtil.isMacOs() || OSUtil.isUnix()) && output.contains(" ")) {
				setErrorMessage("Your pathes may not contain blanks under MacOS and Unix as"
						+ " Flex Compiler cannot handle whitespace in pathes. "
						+ "Please choose an other file or move your workspace.");
				return;
			}
			setErrorMessage(null);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			setErrorMessage(e.getMessage());
		}
	}

	public String getName() {
		return "Main";
	}
}
