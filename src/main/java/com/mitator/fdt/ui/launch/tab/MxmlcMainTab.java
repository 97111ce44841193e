/*
 * Main tab of a launch configuration that compiles a Flash main class to a SWF: it shows and edits
 * the PROJECT_NAME, MAIN_CLASS and OUTPUT attributes in an MxmlcMainTabComposite. createControl
 * builds the widgets and wires their listeners. The launch dialog then calls setDefaults or
 * initializeFrom to fill the fields, and performApply to write them back. performApply ends with
 * checkValid, which sets or clears the error message; isValid reads only that message. The
 * configuration field keeps the last configuration given to setDefaults or initializeFrom, and the
 * reset and Ant export buttons act on it.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchUtil;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class MxmlcMainTab extends AbstractFDTLaunchConfigurationTab {

	/**
	 * Labels main-class candidates in the browse dialog. Every element gets the class icon. An
	 * IFile is shown as its name followed by its project-relative path, which also ends in the
	 * name, e.g. "Main.as - src/Main.as"; any other element gets empty text.
	 */
	public class MLabelProvider extends LabelProvider {

		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
		}

		public String getText(Object element) {
			String res = "";
			if (element instanceof IFile) {
				IFile file = (IFile) element;
				res += file.getName();
				String pack = file.getProjectRelativePath().toString();
				if (pack != null && pack.length() > 0) {
					res += " - " + pack;
				}
			}
			return res;
		}
	}

	/**
	 * Created in createControl; every method that touches the widgets needs createControl to have
	 * run first.
	 */
	private MxmlcMainTabComposite compo;

	/**
	 * Set by the project browse dialog or looked up by name in initializeFrom; performApply writes
	 * the project text field, not this field.
	 */
	private IProject selectedProject;

	/**
	 * May be a working copy, which the reset handler unwraps to its original before resetting.
	 */
	private ILaunchConfiguration configuration;
	

	public Image getImage() {
		return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
	}

	public void createControl(Composite parent) {
		compo = new MxmlcMainTabComposite(parent, SWT.NONE);
		// Listeners are attached as soon as the composite exists and before it becomes the tab's
		// control.
		createEvents();
		setControl(compo);
	}
	
	private void createEvents() {
		compo.fProjectBrowseBtn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				onProjectBrowse();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		compo.fMainClassBrowseBtn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				onMainClassBrowse();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		compo.outputFileBtn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				onOutputBrowse();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// The output and main-class fields mark the tab dirty on every edit and refresh the
		// dialog. The project field has no such listener because it is read-only; it changes only
		// through onProjectBrowse or initializeFrom.
		compo.outputFileText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

				setDirty(true);
				updateLaunchConfigurationDialog();

			}
		});
		compo.fMainClassText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

				setDirty(true);
				updateLaunchConfigurationDialog();

			}
		});
		compo.resetCompilerBtn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Asks for confirmation first; only on Yes is the compiler reset for the stored
				// configuration and the tab marked dirty.
				MessageBox box = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				box.setMessage("Reset compiler?");
				box.setText("Reset compiler?");
				int result = box.open();
				if (result == SWT.YES) {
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
		compo.copyToClipboard.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Exports the stored configuration together with the dialog's current launch mode.
				new CopyLaunchConfigurationToClipBoard().copy(configuration, getLaunchConfigurationDialog().getMode());
			}
		});
	}


	/**
	 * Opens a save dialog filtered to *.swf, starting in the project's location when the name in
	 * the project field resolves. The chosen path gets ".swf" appended if missing (out/app becomes
	 * out/app.swf), then goes through stripProjectLocation with the typed project name before it
	 * replaces the output field. Cancelling returns null and changes nothing.
	 */
	protected void onOutputBrowse() {
		FileDialog dialog = new FileDialog(compo.getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.swf" });
		String projectName = compo.fProjectText.getText();
		IProject project = getProject(projectName);
		if (project != null) {
			dialog.setFilterPath(project.getLocation().toString());
		}
		String result = dialog.open();
		if (result != null) {
			if (!result.endsWith(".swf")) {
				result += ".swf";
			}
			result = stripProjectLocation(result, projectName);
			compo.outputFileText.setText(result);
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	}

	/**
	 * Lists every type file, MXML included, from the project's naming environment and writes the
	 * chosen file's location, after stripProjectLocation, into the main-class field. If the
	 * project cannot be found, it sets an error message and returns before any dialog opens.
	 */
	protected void onMainClassBrowse() {
		IProject project = getProject(compo.fProjectText.getText());
		if (project == null) {
			setErrorMessage("Could not find Project.");
			updateLaunchConfigurationDialog();
			return;
		}
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new MLabelProvider());
		dialog.setTitle("Browse Classes");
		dialog.setMessage("Select a Main Class.");
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		INamingEnvironment namingEnvironment = flashProject.getNamingEnvironment();
		List<IFile> allTypeFiles = namingEnvironment.getAllTypeFilesWithMXML();
		dialog.setElements(allTypeFiles.toArray());
		if (dialog.open() == IDialogConstants.OK_ID) {
			Object[] res = dialog.getResult();
			// Only the first selected element is used; an empty result leaves the field as it was.
			if (res.length > 0) {
				IFile file = (IFile) res[0];
				String name = file.getLocation().toString();
				name = stripProjectLocation(name, compo.fProjectText.getText());
				compo.fMainClassText.setText(name);
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		}
	}

	/**
	 * Offers every workspace project, not only Flash ones; the Flash nature is checked later in
	 * checkValid. The chosen project is both remembered and shown by name.
	 */
	protected void onProjectBrowse() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(),
				new FlashExplorerLabelProvider());
		dialog.setTitle("Browse Projects");
		dialog.setMessage("Select a Project.");
		dialog.setElements(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		if (dialog.open() == IDialogConstants.OK_ID) {
			Object[] res = dialog.getResult();
			if (res.length > 0) {
				IProject p = (IProject) res[0];
				selectedProject = p;
				compo.fProjectText.setText(selectedProject.getName());
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		}
	}

	public IProject getSelectedProject() {
		return selectedProject;
	}

	/**
	 * Names the configuration after the context's main class when there is one, otherwise after
	 * its project, made unique by the launch manager; with neither, the name is kept. The
	 * attributes come from the context, project compiler arguments are switched on, and the
	 * configuration is stored in the project's shared launch configurations folder.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		
		if (getContext().hasMainClass()) {
			configuration.rename(getLaunchManager().generateUniqueLaunchConfigurationNameFrom(
					LaunchUtil.generateLauncherName(getContext().getMainClassName())));
		} else if (getContext().hasProject()) {
			configuration.rename(getLaunchManager().generateUniqueLaunchConfigurationNameFrom(
					getContext().getProjectName()));
		}
		String projectName = getContext().getProjectName();
		configuration.setAttribute("PROJECT_NAME", projectName);
		configuration.setAttribute("MAIN_CLASS", getContext().getMainClassPath());
		String defaultSWFOutput = getContext().getDefaultSWFOutput();
		configuration.setAttribute("OUTPUT", defaultSWFOutput);
		configuration.setAttribute("USE_PROJECT_COMPILER_ARGUMENTS", true);
		configuration.setContainer(LaunchUtil.getSharedLaunchConfigurationsFolder(projectName));
		this.configuration = configuration;
		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	/**
	 * Missing attributes show as empty text, and an empty project name clears selectedProject.
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		this.configuration = configuration;
		try {
			String projectName = configuration.getAttribute("PROJECT_NAME", "");
			compo.fProjectText.setText(projectName);
			if (projectName == null || projectName.length() == 0) {
				selectedProject = null;
			} else {
				selectedProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			}

			compo.fMainClassText.setText(configuration.getAttribute("MAIN_CLASS", ""));
			compo.outputFileText.setText(configuration.getAttribute("OUTPUT", ""));
			// Must come after the setText calls: they fire the modify listeners, which mark the
			// tab dirty.
			setDirty(false);
		} catch (CoreException e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Writes the field texts back unchanged and then validates the values just written.
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("PROJECT_NAME", compo.fProjectText.getText());
		configuration.setAttribute("MAIN_CLASS", compo.fMainClassText.getText());
		configuration.setAttribute("OUTPUT", compo.outputFileText.getText());
		setMappedResources(configuration);
		checkValid(configuration);
	}

	/**
	 * Ignores its argument; the tab is valid exactly when no error message is set.
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		if (getErrorMessage() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, leaving its message:
	 * project named, Flash nature present, main class set, existing, ending in .as or .mxml and
	 * free of blanks on macOS or Unix, then output set, ending in .swf and free of blanks. Only
	 * when every check passes is the error message cleared. A CoreException, e.g. from reading the
	 * project nature, becomes the error message.
	 */
	private void checkValid(ILaunchConfigurationWorkingCopy configuration) {
		try {
			String projectName = configuration.getAttribute("PROJECT_NAME", "");
			if (projectName.length() == 0) {
				setErrorMessage("You must choose a Project!");
				return;
			}
			IProject project = getProject(projectName);
			IProjectNature nature = project.getNature("com.mitator.fdt.core.FlashNature");
			if (nature == null) {
				setErrorMessage("Only Flash projects are supported by launchers!");
				return;
			}

			if (configuration.getAttribute("MAIN_CLASS", "").length() == 0) {
				setErrorMessage("You must choose a Main Class!");
				return;
			}

			String mainClass = configuration.getAttribute("MAIN_CLASS", "");

			// Passes if either the path resolved against the project or the raw string as a plain
			// file exists.
			IPath mainClassPath = getAbsolutePath(mainClass, compo.fProjectText.getText());
			if (mainClassPath == null || (!mainClassPath.toFile().exists() && !new File(mainClass).exists())) {
				setErrorMessage("The Main Class does not exist!");
				return;
			}
			String fileExtension = mainClassPath.getFileExtension();
			// The comparison is case-sensitive, so Main.AS is rejected.
			if (fileExtension == null || (!fileExtension.equals("as") && !fileExtension.equals("mxml"))) {
				setErrorMessage("Please choose an ActionScript or Flex file as main class!");
				return;
			}
			if (OSUtil.isMacOs() || OSUtil.isUnix()) {
				// Checks the main class as entered: "src/My Main.as" fails on macOS and Unix but
				// passes elsewhere.
				if (configuration.getAttribute("MAIN_CLASS", "").contains(" ")) {
					setErrorMessage("Your pathes may not contain blanks under MacOS and Unix as"
							+ "Flex Compiler cannot handle whitespace in pathes."
							+ " Please choose an other file or move your workspace.");
					return;
				}
			}

			if (configuration.getAttribute("OUTPUT", "").length() == 0) {
				setErrorMessage("You must choose a swf output file!");
				return;
			}

			// Also case-sensitive: app.SWF fails this check.
			if (!configuration.getAttribute("OUTPUT", "").endsWith(".swf")) {
				setErrorMessage("The output file have to be of type \".swf\"!");
				return;
			}
			if (OSUtil.isMacOs() || OSUtil.isUnix()) {
				if (configuration.getAttribute("OUTPUT", "").contains(" ")) {
					setErrorMessage("Your pathes may not contain blanks under MacOS and Unix as"
							+ " Flex Compiler cannot handle whitespace in pathes. "
							+ "Please choose an other file or move your workspace.");
					return;
				}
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
