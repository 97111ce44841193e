/*
 * Registry of project models, keyed by project name and reached through a single lazily created
 * instance. Callers get ProjectModelRef handles, which are kept in a weak map, so addProject and
 * removeProject can point every live handle for a project at its new model or at null. The
 * registry also resolves element identifiers to elements of the owning project, and maps files to
 * the master models declared in them.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class FDTModel2 {

	private static FDTModel2 instance;
	private Map<String, ProjectModel> map;
	/**
	 * Uses weak keys, so a handle leaves the map once nothing else refers to it; the value is only
	 * a placeholder.
	 */
	private WeakHashMap<ProjectModelRef, Object> refMap;

	private FDTModel2() {
		map = new HashMap<String, ProjectModel>();
		refMap = new WeakHashMap<ProjectModelRef, Object>();
	}

	public static FDTModel2 getInstance() {
		if (instance == null) {
			instance = new FDTModel2();
		}
		return instance;
	}

	public List<ProjectModel> getProjects() {
		return new ArrayList<ProjectModel>(map.values());
	}

	public void addProject(ProjectModel projectModel) {
		String name = projectModel.getProject().getName();
		// A project with the same name replaces the earlier model, and live handles for that name
		// are moved to the new one.
		map.put(name, projectModel);
		for (ProjectModelRef pRef : refMap.keySet()) {
			if (pRef.projectName.equals(name)) {
				pRef.setProjectModel(projectModel);
			}
		}
	}

	public ProjectModel getProjectModel(IProject project) {
		if (project == null)
			return null;
		return map.get(project.getName());
	}

	public IOuterModelElement internalGetElement(ElementIdentifier elementIdentifier) {
		try {
			for (ProjectModel m : getProjects()) {
				ElementIdentifier projectIdentifier = m.getElementIdentifier();
				if (elementIdentifier.equals(projectIdentifier)) {
					return m;
				} else if (elementIdentifier.startsWith(projectIdentifier)) {
					String idDifference = elementIdentifier.getId().substring(projectIdentifier.getId().length());
					// The remainder check stops a project named foo from claiming ids that begin
					// with foobar; only an exact match, or a match followed by "#", is sent to
					// that project.
					if (idDifference.length() == 0 || idDifference.startsWith(ElementIdentifier.SEPARATOR)) {
						return m.getElement(elementIdentifier);
					}
				}
			}
		} catch (Throwable t) {
			// Any failure is logged and the lookup returns null.
			FDTCorePlugin.log(t);
		}
		return null;
	}

	public void removeProject(IProject project) {
		String name = project.getName();
		map.remove(name);
		for (ProjectModelRef pRef : refMap.keySet()) {
			if (pRef.projectName.equals(name)) {
				pRef.setProjectModel(null);
			}
		}
	}

	public ProjectModelRef getProjectModelRef(IProject project) {
		ProjectModel projectModel = getProjectModel(project);
		return getProjectModelRef(project, projectModel);
	}

	public ProjectModelRef getProjectModelRef(IProject project, ProjectModel projectModel) {
		// Each call makes a new handle and registers it, so later add and remove calls keep it up
		// to date.
		ProjectModelRef projectModelRef = new ProjectModelRef(project.getName(), projectModel);
		refMap.put(projectModelRef, this);
		return projectModelRef;
	}
	
	public IMasterModel getModelForRecource(IFile file, ProjectModel projectModel) {
		if (projectModel == null) {
			return null;
		}
		ISourceUnitContainerModel pack = projectModel.getPackageForResource(file);
		if (pack == null) {
			return null;
		}
		String name = file.getName();
		// Cuts the name at its last dot: "Main.as" gives "Main", "a.b.as" gives "a.b", and a name
		// with no dot is kept whole.
		CharSequence fileName	= name.subSequence(0, name.contains(".") ? name.lastIndexOf('.') : name.length());
		// Every master model type is accepted in the lookup.
		return pack.getMasterByName(projectModel.getBuildContext(), fileName.toString(), false, IMasterModel.TYPE.values());
	}

	public IMasterModel getModelForRecource(IFile file) {
		IProject project = file.getProject();
		ProjectModel projectModel = getProjectModel(project);
		return getModelForRecource(file, projectModel);
	}
	
	public List<IMasterModel> getModelsForRecource(IFile file) {
		IMasterModel modelForRecource = getModelForRecource(file);
		return getModelsForMasterModel(modelForRecource);
	}

	public List<IMasterModel> getModelsForRecource(IFile file, ProjectModel projectModel) {
		IMasterModel modelForRecource = getModelForRecource(file, projectModel);
		return getModelsForMasterModel(modelForRecource);
	}

	private List<IMasterModel> getModelsForMasterModel(IMasterModel modelForRecource) {
		if (modelForRecource instanceof IClassModel) {
			List<IMasterClassModel> innerMasterClassModels = ((IClassModel) modelForRecource).getInnerMasterClassModels();
			// A class with inner master classes gives the outer class first, then the inner ones;
			// otherwise the result is a one-element list, which holds null when no model was
			// found.
			if (innerMasterClassModels.size() > 0 ) {
				ArrayList<IMasterModel> arrayList = new ArrayList<IMasterModel>(innerMasterClassModels);
				arrayList.add(0, modelForRecource);
				return arrayList;
			} 
		}
		return Collections.singletonList(modelForRecource);
	}
}
