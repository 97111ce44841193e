/*
 * Builds the library launch tab from the shared project and output groups, plus a compiler group
 * with two buttons. The tab keeps the configuration last passed to setDefaults or initializeFrom,
 * so those buttons act on it. performApply writes the fields and then runs checkValid. The checks
 * run in order: a project is chosen, the project has the required nature, an output is set, the
 * output ends in .swc, and, on macOS or Unix, the path contains no blank.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchConfigurationContext;
import com.mitator.fdt.ui.launch.LaunchUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Launch tab holding the project and the output SWC of a library (compc) launch. Like the
 * application main tab, the error message left by checkValid is the only thing isValid reports.
 */
public class CompcMainTab extends AbstractProjectOutputTab {

	private Button resetCompilerBtn;

	private Button copyToClipboard;

	/**
	 * Null until setDefaults or initializeFrom runs; the Reset button does nothing while it is
	 * null.
	 */
	private ILaunchConfiguration configuration;

	public CompcMainTab() {
		super("swc");
	}

	public Image getImage() {
		return FDTPluginImages.get("icons/full/elcl16/swc_library.gif");
	}

	public void createControl(Composite parent) {
		Composite compo = createProjectAndOutputGroups(parent, "Output SWC");

		Group compilerGroup = createGroup(compo, "Compiler");
		resetCompilerBtn = createPushButton(compilerGroup, "Reset Compiler", null);
		copyToClipboard = createPushButton(compilerGroup, "Copy as Ant Build File", null);

		// Listeners are attached only after both buttons exist.
		createEvents();
		setControl(compo);
	}

	private void createEvents() {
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
					// Marking the tab dirty and updating the dialog makes the reset show as a
					// pending change.
					setDirty(true);
					updateLaunchConfigurationDialog();
				}
			}
		});
		copyToClipboard.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Uses the mode of the open launch dialog together with the configuration last
				// stored.
				new CopyLaunchConfigurationToClipBoard().copy(configuration, getLaunchConfigurationDialog().getMode());
			}
		});
	}

	/**
	 * The configuration is named after the project of the current selection and writes
	 * "&lt;output folder&gt;/&lt;project&gt;.swc".
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		LaunchConfigurationContext context = getContext();
		// Without a project in the context, the name and container stay as they are, but the
		// project and output attributes are still written from the context.
		if (context.hasProject()) {
			// The name is based on the project name and is not used by any other configuration.
			configuration.rename(getLaunchManager().generateUniqueLaunchConfigurationNameFrom(
					context.getProjectName()));
			configuration.setContainer(LaunchUtil.getSharedLaunchConfigurationsFolder(context.getProjectName()));
		}
		configuration.setAttribute("PROJECT_NAME", context.getProjectName());
		configuration.setAttribute("OUTPUT", context.getDefaultSWCOutput());
		// Stored so the compiler buttons act on the new configuration.
		this.configuration = configuration;
		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		this.configuration = configuration;
		// An empty default output means a configuration without OUTPUT shows an empty field, which
		// checkValid reports as missing.
		initializeFrom(configuration, "");
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// checkValid reads back the attributes just written, so it checks exactly what will be
		// saved.
		super.performApply(configuration);
		checkValid(configuration);
	}

	/**
	 * The first failing check sets its message; the message is cleared only when all pass.
	 */
	private void checkValid(ILaunchConfigurationWorkingCopy configuration) {
		try {
			String projectName = configuration.getAttribute("PROJECT_NAME", "");
			// Example: a configuration whose PROJECT_NAME was never set reads as "" and stops
			// here.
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
			// Blanks are rejected only on macOS and Unix; on other systems a path like "my
			// libs/a.swc" passes.
			if ((OSUtil.isMacOs() || OSUtil.isUnix()) && output.contains(" ")) {
				setErrorMessage("Your pathes may not contain blanks under MacOS and Unix as"
						+ " Flex Compiler cannot handle whitespace in pathes. "
						+ "Please choose an other file or move your workspace.");
				return;
			}
			// Reached only when every check above has passed.
			setErrorMessage(null);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			// Reading an attribute can also throw; in every case the exception is logged and its
			// message is shown as the error.
			setErrorMessage(e.getMessage());
		}
	}
}
