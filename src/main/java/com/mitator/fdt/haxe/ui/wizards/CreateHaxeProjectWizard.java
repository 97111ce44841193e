/*
 * Creates a new HaXe project in three steps: make the Eclipse project, add its source folders,
 * then apply the HaXe configuration from the pages. init adds the name, SDK and configuration
 * pages with preset defaults and links the output path to the project name until the user edits
 * it. performFinish calls createNewProject, which caches the created handle in newProject, and
 * then runs the folder creation and the configurer as separate workspace operations. The anonymous
 * configuration reads the pages live, so it reflects their state when the configurer runs.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;
import com.mitator.fdt.haxe.core.template.HaxeProjectConfigurer;
import com.mitator.fdt.haxe.core.template.IHaxeProjectConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.ide.undo.CreateProjectOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;
import org.eclipse.ui.statushandlers.IStatusAdapterConstants;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

@SuppressWarnings("restriction")
public class CreateHaxeProjectWizard 
extends BasicNewResourceWizard 
implements INewWizard {
	
	private final HaxeProjectWizardPage creationPage = new HaxeProjectWizardPage("creationPage");
	private final SDKWizardPage sdkPage = new SDKWizardPage("sdkPage");
	/**
	 * This page gets no project because the project only exists after performFinish has created
	 * it.
	 */
	private final HaxeProjectConfigurationWizardPage configPage = new HaxeProjectConfigurationWizardPage("", null);
	private IProject newProject = null;
	/**
	 * Set once the output path field changes, so later project name edits stop overwriting a path
	 * the user chose.
	 */
	private boolean userChangedOutputPath = false;
	
	private final IHaxeProjectConfiguration configuration = new IHaxeProjectConfiguration() {

		@Override
		public String getHxmlPath() {
			return configPage.getHxmlPath();
		}

		@Override
		public boolean isProjectSpecificSDK() {
			return sdkPage.isProjectSpecific();
		}

		@Override
		public String getSDKPath() {
			return sdkPage.getSdkPath();
		}

		@Override
		public List<IPath> getSourcePaths() {
			return configPage.getSrcPaths();
		}

		@Override
		public HaxeOutputType getOutputType() {
			return configPage.getOutputType();
		}

		@Override
		public String getOutputPath() {
			return configPage.getOutputPath();
		}

		@Override
		public String getMainClassName() {
			return configPage.getMainClass();
		}
		
	};
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		creationPage.setTitle("Basic HaXe Project");
		addPage(creationPage);
		
		addPage(sdkPage);
		
		configPage.setHxmlPath("project.hxml");
		configPage.setOutputPath("project.swf");
		configPage.setMainClass("Main");
		configPage.setOutputType(HaxeOutputType.swf9);
		List<IPath> srcPaths = new LinkedList<IPath>();
		srcPaths.add(new Path("src"));
		configPage.setSrcPaths(srcPaths);
		addPage(configPage);
		
		// While the user has not touched the output path it follows the project name, e.g. name
		// "Game" with a type whose extension is "swf" yields "Game.swf".
		this.creationPage.addPropertyChangeListener("projectName", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(userChangedOutputPath) return;
				String projectName =  creationPage.getProjectName();
				String output = projectName + "." + configPage.getOutputType().getExtension();
				configPage.setOutputPath(output);
				userChangedOutputPath = false;
			}
		});
		
		configPage.addPropertyChangeListener("outputPath", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				userChangedOutputPath = true;
			}
		});
	}

	@Override
	public boolean performFinish() {
		createNewProject();
		// A null project means creation was cancelled or failed and has already been reported, so
		// returning false keeps the wizard open.
		if(newProject == null) return false;

		
		IWorkspaceRunnable srcFolderCreation = new IWorkspaceRunnable() {
			
			@Override
			public void run(IProgressMonitor monitor) throws CoreException {
				List<IPath> srcPaths = configPage.getSrcPaths();
				// Each source path is one unit of work; paths whose folder already exists are
				// skipped without creating anything.
				SubMonitor progress = SubMonitor.convert(monitor, srcPaths.size());
				for(IPath p: srcPaths) {
					IFolder f = newProject.getFolder(p);
					// Existing folders are left alone because create would throw for a resource
					// that already exists.
					if(!f.exists())
						f.create(false, true, progress.newChild(1, SubMonitor.SUPPRESS_NONE));	
				}
			}
		};
		
		final HaxeProjectConfigurer configurer = new HaxeProjectConfigurer(newProject, configuration);

		
		try {
			// Both runs share one try, so if folder creation throws, the configurer is not run;
			// either failure shows the dialog, and the code then goes on to add working sets and
			// return true.
			ResourcesPlugin.getWorkspace().run(srcFolderCreation, null);
			ResourcesPlugin.getWorkspace().run(configurer, null);
		} catch (CoreException e) {
			ErrorDialog.openError(getShell(), "Error", null,
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.ui",
							0, "Error creating source folder.", e));
		}


		
		IWorkingSet[] workingSets = this.creationPage.getSelectedWorkingSets();
		// Adds the new project to the working sets picked on the creation page, then selects it in
		// the workbench.
		getWorkbench().getWorkingSetManager().addToWorkingSets(newProject,
				workingSets);
		
		selectAndReveal(newProject);
		
		return true;
	}

	private IProject createNewProject() {
		// Returns the cached project so a repeated finish does not try to create the same project
		// a second time.
		if (newProject != null) {
			return newProject;
		}

		// get a project handle
		final IProject newProjectHandle = creationPage.getProjectHandle();

		// get a project descriptor
		URI location = null;
		// A null location URI makes the description use the workspace's default location.
		if (!creationPage.useDefaults()) {
			location = creationPage.getLocationURI();
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProjectDescription description = workspace
				.newProjectDescription(newProjectHandle.getName());
		description.setLocationURI(location);

		// create the new project operation
		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				// CreateProjectOperation is undoable, and the UI info adapter lets it use the
				// wizard shell for any prompts.
				CreateProjectOperation op = new CreateProjectOperation(
						description, "New Basic HaXe Project");
				try {
					op.execute(monitor, WorkspaceUndoUtil
							.getUIInfoAdapter(getShell()));
				} catch (ExecutionException e) {
					throw new InvocationTargetException(e);
				}
			}
		};

		// run the new project creation operation
		try {
			// Forked and cancelable; a cancel arrives as InterruptedException and yields null
			// without any message.
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return null;
		} catch (InvocationTargetException e) {
			// the creation operation failed
			Throwable t = e.getTargetException();
			// An ExecutionException wrapping a CoreException carries a workspace status, which
			// decides the message; any other failure is reported as an internal error.
			if (t instanceof ExecutionException
					&& t.getCause() instanceof CoreException) {
				CoreException cause = (CoreException) t.getCause();
				StatusAdapter status;
				// a project or directory differing only in case already exists
				if (cause.getStatus().getCode() == 275) {
					status = new StatusAdapter(new Status(IStatus.WARNING,
							"com.mitator.fdt.haxe.ui", 0, NLS.bind(
									"The underlying file system is case insensitive. There is an existing project or directory that conflicts with ''{0}''",
									newProjectHandle.getName()), cause));
				} else {
					status = new StatusAdapter(new Status(cause.getStatus()
							.getSeverity(), "com.mitator.fdt.haxe.ui", 0,
							"Creation Problems", cause));
				}
				status.setProperty(IStatusAdapterConstants.TITLE_PROPERTY,
						"Creation Problems");
				// BLOCK shows the problem to the user in a modal dialog; the internal error branch
				// below also logs it.
				StatusManager.getManager().handle(status, StatusManager.BLOCK);
			} else {
				StatusAdapter status = new StatusAdapter(new Status(
						IStatus.WARNING, "com.mitator.fdt.haxe.ui", 0, NLS
								.bind("Internal error: {0}", t.getMessage()), t));
				status.setProperty(IStatusAdapterConstants.TITLE_PROPERTY,
						"Creation Problems");
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.BLOCK);
			}
			return null;
		}

		// The handle is stored only after creation succeeds, so every failure path leaves
		// newProject null.
		newProject = newProjectHandle;

		return newProject;
	}
	
}
