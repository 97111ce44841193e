/*
 * Supplies the open-type tree. A Boolean input acts as the invisible root; its children are the
 * ProjectModels from FDTModel2 with the editor's project moved to the front, and each project's
 * children are FullBindings made from the declaration bindings of its local master models together
 * with that project's build context. getChildren records each binding's project in a map that
 * getParent reads back, so a binding's parent is known only after its project's children have been
 * fetched.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.FullBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OpenTypeContentProvider implements ITreeContentProvider {

    /**
     * Last Boolean input seen by inputChanged; it is the parent returned for project models and
     * unknown elements. Non-Boolean input leaves it unchanged.
     */
    private Boolean root;
	private IProject project;
    /**
     * Maps each FullBinding handed out to its ProjectModel; entries are added on every getChildren
     * call and never removed.
     */
    private final Map<Object, ProjectModel> parents = new HashMap<Object, ProjectModel>();
    
    public OpenTypeContentProvider(IProject project) {
		this.project = project;
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (newInput instanceof Boolean) {
            root = (Boolean) newInput;
        }
    }

    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof Boolean) {
            List<ProjectModel> result = new ArrayList<ProjectModel>();
            List<ProjectModel> projectModels = new ArrayList<ProjectModel>(FDTModel2.getInstance().getProjects());
            // Finds the model whose name equals the editor project's name, then moves it to index
            // 0 so the current project is listed first.
            ProjectModel actual = null;
            for (ProjectModel model : projectModels) {
				if (model.getName().equals(project.getName())) {
            		actual = model;
            		break;
				}
			}
            projectModels.remove(actual);
            projectModels.add(0, actual);
            for (ProjectModel model : projectModels) {
            	result.add(model);
            }
            return result.toArray(new Object[result.size()]);
        } else if (parentElement instanceof ProjectModel) {
            ProjectModel projectModel = (ProjectModel) parentElement;
            List<Object> result = new ArrayList<Object>();
            IBuildContext buildContext = projectModel.getBuildContext();
            // Each call builds new FullBinding objects, all sharing this project's build context.
            for (IMasterModel masterModel : projectModel.getAllLocalMasterModels()) {
				FullBinding binding = new FullBinding(masterModel.getDeclarationBinding(), buildContext);
				parents.put(binding, projectModel);
				result.add(binding);
			}
            return result.toArray();
        }
        return new Object[0];
    }

    public Object getParent(Object element) {
        // Checked in order: bindings recorded by getChildren map to their project, the Boolean
        // root has no parent, projects hang under the root, any other outer model element is
        // placed under the editor's project, and everything else falls back to the root.
        if (parents.containsKey(element)) {
            return parents.get(element);
        } else if (element instanceof Boolean) {
            return null;
        } else if (element instanceof ProjectModel) {
            return root;
        } else if (element instanceof IOuterModelElement) {
            return FDTModel2.getInstance().getProjectModel(project);
        }
        return root;
    }

    public boolean hasChildren(Object parentElement) {
        // Only the root and project models report children, so bindings are leaves; a project
        // answers true even when it has no master models.
        if (parentElement instanceof Boolean) {
            return true;
        } else if (parentElement instanceof ProjectModel) {
            return true;
        }
        return false;
    }

    public Object[] getElements(Object inputElement) { 
        // The top-level elements are the root's children, the projects; any non-Boolean input
        // gives an empty tree.
        if (inputElement instanceof Boolean) {
            return getChildren(inputElement);
        }
        return new Object[0];
    }

    public void dispose() {
    }
}
