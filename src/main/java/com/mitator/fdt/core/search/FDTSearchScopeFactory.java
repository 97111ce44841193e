/*
 * Creates search scopes through one lazily created factory instance. A project scope keeps only
 * the named workspace projects that exist and have the Flash project nature. The workspace scope
 * takes every project the model knows, and an empty project array maps to one reused empty scope.
 */
package com.mitator.fdt.core.search;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class FDTSearchScopeFactory {

    /**
     * Returned by createFDTSearchScope for every empty array, since the factory is a single
     * instance.
     */
    private final IFDTSearchScope EMPTY_SCOPE = new FDTSearchScope(new IProject[0]);

    private static FDTSearchScopeFactory instance;

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static FDTSearchScopeFactory getInstance() {
        if (instance == null) {
            instance = new FDTSearchScopeFactory();
        }
        return instance;
    }

    public IFDTSearchScope createFDTProjectSearchScope(String[] projectNames) {
        List<IProject> res = new ArrayList<IProject>();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        for (int i = 0; i < projectNames.length; i++) {
            IProject project = root.getProject(projectNames[i]);
            try {
                // Names of missing projects are dropped, and a CoreException from the nature check
                // is logged and leaves that project out, so the result may be shorter than the
                // input.
                if (project.exists() && project.isNatureEnabled("com.mitator.fdt.core.FlashNature")) {
                    res.add(project);
                }
            } catch (CoreException e) {
                FDTCorePlugin.log(e);
            }
        }
        IProject[] result = new IProject[res.size()];
        res.toArray(result);
        return new FDTSearchScope(result);
    }

    public IFDTSearchScope createWorkspaceScope() {
        List<IProject> res = new ArrayList<IProject>();
        List<ProjectModel> projectModels = FDTModel2.getInstance().getProjects();
        for (ProjectModel pm : projectModels) {
            IProject project = pm.getProject();
            res.add(project);
        }
        // Sized from the model list, which matches res because one project is added per model.
        IProject[] result = new IProject[projectModels.size()];
        res.toArray(result);
        return new FDTSearchScope(result);
    }

    public IFDTSearchScope createFDTSearchScope(IProject[] projects) {
        if (projects.length == 0) {
            return EMPTY_SCOPE;
        } else {
            return new FDTSearchScope(projects);
        }
    }

    public String getProjectScopeDescription(String[] projectNames) {
        return "What here?";
    }

    public String getWorkspaceScopeDescription() {
        return "What here, too?";
    }
}
