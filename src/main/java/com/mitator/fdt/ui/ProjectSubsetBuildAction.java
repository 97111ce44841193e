package com.mitator.fdt.ui;

import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceAction;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.actions.BuildUtilities;

/**
 * Build or rebuild action for a particular subset of the projects in the
 * workspace, together with their referenced projects that still need a build.
 * 
 */
public class ProjectSubsetBuildAction extends WorkspaceAction {

	/**
	 * ID used for the build task.
	 */
	public static final String ID_BUILD = "org.eclipse.ui.BuildAction";//$NON-NLS-1$

	/**
	 * ID used for the rebuild all task.
	 */
	public static final String ID_REBUILD_ALL = "org.eclipse.ui.RebuildAllAction";//$NON-NLS-1$

	/**
	 * Type of build. One of: IncrementalProjectBuilder.FULL_BUILD
	 * IncrementalProjectBuilder.INCREMENTAL_BUILD
	 */
	private int buildType;

	/**
	 * Lazily filled by getProjectsToBuild and reset to null by updateSelection; null means
	 * "recompute on next use".
	 */
	private List projectsToBuild = null;

	/**
	 * The fixed set this action builds; the workbench selection is never used to choose projects.
	 */
	private IProject[] projects;
	
	/**
	 * Creates a new action to build the given projects.
	 * @param shell The shell to use
	 * @param trigger The kind of build to be done, e.g.
	 * <code>IncrementalProjectBuilder.INCREMENTAL_BUILD</code>; any other
	 * kind is treated as a rebuild.
	 * @param projects The projects to bulid
	 */
	public ProjectSubsetBuildAction(Shell shell, int trigger, IProject[] projects) {
		// Text starts empty because initAction sets the label, tooltip, id and help context right
		// after.
		super(
			new IShellProvider() {
				public Shell getShell() {
					return shell;
				}
			},
			"");
		initAction(trigger);
		this.projects = projects;
	}

	/**
	 * Ignores the workbench selection: always the constructor's projects plus any referenced
	 * projects that still need a build.
	 */
	protected List getSelectedResources() {
		return fdtPruneResources(Arrays.asList(projects));
	}

	/**
	 * Initializes this action using the given build kind.
	 * 
	 * @param trigger
	 *            The kind of build; an incremental build or a rebuild.
	 */
	private void initAction(int trigger) {
		// Only INCREMENTAL_BUILD gets the build label; every other trigger value is labelled as a
		// rebuild.
		if (trigger == IncrementalProjectBuilder.INCREMENTAL_BUILD) {
			setText(IDEWorkbenchMessages.BuildAction_text);
			setToolTipText(IDEWorkbenchMessages.BuildAction_toolTip);
			setId(ID_BUILD);
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.setHelp(
							this,
							"org.eclipse.ui.ide.incremental_build_action_context");
		} else {
			setText(IDEWorkbenchMessages.RebuildAction_text);
			setToolTipText(IDEWorkbenchMessages.RebuildAction_tooltip);
			setId(ID_REBUILD_ALL);
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.setHelp(
							this,
							"org.eclipse.ui.ide.full_build_action_context");
		}
		// Stored unchanged and passed straight to IProject.build, so the label and the real build
		// kind come from the same value.
		buildType = trigger;
	}

	/**
	 * Recursively collects a project and its referenced projects into the set. Null, inaccessible
	 * or already collected projects are skipped; the set check also ends reference cycles.
	 */
	private void addAllProjects(IProject project, HashSet projects, boolean onlyUnbuild) {
		if (project != null && project.isAccessible() && !projects.contains(project)) {
			// Projects passed in directly are always added; only referenced projects are filtered
			// here.
			if (onlyUnbuild) {
				IFlashProject fp = project.getAdapter(IFlashProject.class);
				// A referenced project that is built with last build state 0 is left out, and its
				// own references are not walked either.
				if (fp != null && fp.isBuild() && fp.getLastBuildState() == 0) {
					return;
				}
			}
			projects.add(project);
			try {
				IProject[] preReqs = project.getReferencedProjects();
				for (int i = 0; i < preReqs.length; i++) {
					addAllProjects(preReqs[i], projects, true);
				}
			} catch (CoreException e) {
				// The project stays in the set; only the walk into its references stops.
				return;
			}
		}
	}

	protected List getActionResources() {
		return getProjectsToBuild();
	}

	protected String getOperationMessage() {
		return IDEWorkbenchMessages.BuildAction_operationMessage;
	}

	protected String getProblemsMessage() {
		return IDEWorkbenchMessages.BuildAction_problemMessage;
	}

	protected String getProblemsTitle() {
		return IDEWorkbenchMessages.BuildAction_problemTitle;
	}

	/**
	 * Returns projects to be built.
	 */
	List getProjectsToBuild() {
		// Computed once and then reused until updateSelection clears it.
		if (projectsToBuild == null) {
			projectsToBuild = new ArrayList(3);
			Iterator i = getSelectedResources().iterator();
			while (i.hasNext()) {
				IResource resource = (IResource) i.next();
				IProject project = resource.getProject();
				// Keeps each project once and drops projects with no builders, since building them
				// would do nothing.
				if (project != null && !projectsToBuild.contains(project) && hasBuilder(project))
					projectsToBuild.add(project);
			}
		}
		return projectsToBuild;

	}

	/**
	 * Returns whether the given project has builder(s) configured on it.
	 */
	boolean hasBuilder(IProject project) {
		if (!project.isAccessible())
			return false;
		try {
			ICommand[] commands = project.getDescription().getBuildSpec();
			// An empty build spec means there are no builders.
			if (commands.length <= 0)
				return false;
		} catch (CoreException e) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc) Method declared on WorkspaceAction.
	 */
	protected void invokeOperation(IResource resource, IProgressMonitor monitor)
			throws CoreException {
		((IProject) resource).build(buildType, monitor);
	}

	/**
	 * Returns true if this action should be enabled, and false otherwise.
	 * 
	 * @return true if the action should be enabled
	 */
	public boolean isEnabled() {
		// Enablement is recomputed on every query. With no active window, the last computed state
		// is kept.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window != null) {
			selectionChanged(new StructuredSelection(BuildUtilities
					.findSelectedProjects((window))));
		}
		return super.isEnabled();
	}

	/*
	 * Returns whether all editors should be saved before a build.
	 */
	public static boolean isSaveAllSet() {
		IPreferenceStore store = IDEWorkbenchPlugin.getDefault()
				.getPreferenceStore();
		return store.getBoolean("SAVE_ALL_BEFORE_BUILD");
	}

	/*
	 * Collects the given projects and their referenced projects that still
	 * need a build, ordered by the workspace build order.
	 */
	List fdtPruneResources(List resourceCollection) {

		// Starts empty; addAllProjects fills it with the given projects and their referenced
		// projects that still need a build.
		HashSet toBuild = new HashSet();
		Iterator it = resourceCollection.iterator();

		while (it.hasNext()) {
			addAllProjects((IProject) it.next(), toBuild, false);
		}

		// With zero or one project, order does not matter, so the input list is returned
		// unchanged.
		if (toBuild.size() < 2)
			return resourceCollection;

		// Null when the workspace has no explicit build order set.
		String[] orderedNames = ResourcesPlugin.getWorkspace().getDescription()
				.getBuildOrder();
		if (orderedNames != null) {
			List orderedProjects = new ArrayList(toBuild.size());
			// Projects may be closed or not included in the workspace
			// ordering
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			// Projects named in the workspace order come first, in that order. The rest follow in
			// set order. Example: order [A, B], set {C, A, B} gives [A, B, C].
			for (int i = 0; i < orderedNames.length; i++) {
				IProject handle = root.getProject(orderedNames[i]);
				if (toBuild.contains(handle)) {
					orderedProjects.add(handle);
					toBuild.remove(handle);
				}
			}
			orderedProjects.addAll(toBuild);
			return orderedProjects;
		}

		// With no explicit order, the workspace computes one from the project references.
		IProject[] projects = new IProject[toBuild.size()];
		projects = (IProject[]) toBuild.toArray(projects);
		IWorkspace.ProjectOrder po = ResourcesPlugin.getWorkspace().computeProjectOrder(
				projects);
		ArrayList orderedProjects = new ArrayList();
		orderedProjects.addAll(Arrays.asList(po.projects));
		return orderedProjects;
	}

	/**
	 * The <code>ProjectSubsetBuildAction</code> implementation of this
	 * <code>IAction</code> method builds the projects to be built.
	 */

	public void run() {
		List projects = getProjectsToBuild();
		// With nothing to build, editors are not saved and no job is started.
		if (projects == null || projects.isEmpty())
			return;
		// Editors are saved before the job is scheduled, so the build runs on the saved contents.
		BuildUtilities.saveEditors(projects);

		// Runs in the manual-build job family, so it can be found and waited on with other manual
		// builds.
		runInBackground(null, ResourcesPlugin.FAMILY_MANUAL_BUILD);
	}

	/**
	 * fdtPruneResources already chose and ordered the projects; WorkspaceAction must not change
	 * that list.
	 */
	protected boolean shouldPerformResourcePruning() {
		return false;
	}

	/**
	 * The <code>ProjectSubsetBuilderAction</code> implementation of this
	 * <code>ISelectionListener</code> method enables the action if any of
	 * the projects to be built can be built.
	 */
	protected boolean updateSelection(IStructuredSelection s) {
		// Clears the cache so the project list is rebuilt. The selection s itself is not read.
		projectsToBuild = null;
		IProject[] projects = (IProject[]) getProjectsToBuild().toArray(
				new IProject[0]);
		// Enablement is checked for this action's own build kind, so a rebuild stays enabled under
		// auto-build.
		return BuildUtilities.isEnabled(projects, buildType);
	}
}
