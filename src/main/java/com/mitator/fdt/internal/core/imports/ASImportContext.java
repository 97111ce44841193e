/*
 * Answers import-analysis questions for one file: its package, its import declarations and
 * references are fixed at construction, while master lookups go to the project model on each call.
 * The project model is fetched from the FDTModel2 singleton every time, so answers follow the
 * current state of the project.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportContext;
import com.mitator.fdt.core.imports.IImportDescription;
import com.mitator.fdt.core.imports.ReferenceDescription;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ProjectModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class ASImportContext implements IImportContext
{

	private final IProject project;
	private final String actualPackage;
	private final List<IImportDescription> importDeclarations;
	private final List<ReferenceDescription> references;

	public ASImportContext(IProject project, String actualPackage, List<IImportDescription> importDeclarations, List<ReferenceDescription> references) {
		this.project = project;
		this.actualPackage = actualPackage;
		this.importDeclarations = importDeclarations;
		this.references = references;
	}

	public String getActualPackage() {
		return actualPackage;
	}

	public List<IImportDescription> getImportDeclarations() {
		return importDeclarations;
	}

	public List<ReferenceDescription> getReferences() {
		return references;
	}

	/**
	 * Collects every master with this simple name: the bare name first if a master is found under
	 * it directly, then the qualified name from each package. E.g. Foo in packages a and b gives
	 * a.Foo and b.Foo, in the iteration order of the package set.
	 */
	public List<String> getMasters(String unqualifiedMasterName) {
		List<String> result = new ArrayList<String>();
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
		IMasterModel master = projectModel.getMaster(unqualifiedMasterName);
		if(master != null){
			result.add(unqualifiedMasterName);
		}
		// Package order decides which choice comes first, which matters for resolvers that pick
		// the first entry.
		Set<PackageModel> packages = projectModel.getAllPackages();
		for (PackageModel p : packages) {
			master = projectModel.getMaster(p.getPackageName(), unqualifiedMasterName);
			if(master != null) {
				result.add(master.getQualifiedName());
			}
		}
		return result;
	}

	/**
	 * Uses the same single-argument getMaster lookup as getMasters uses for the bare name.
	 */
	public boolean existMaster(String qualifiedName) {
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
		if(projectModel.getMaster(qualifiedName) != null) return true;
		return false;
	}

	/**
	 * Converts the package's master models to their qualified names; the list order follows the
	 * project model.
	 */
	public List<String> getMastersFromPackage(String packageName) {
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
		List<IMasterModel> modelsForPackage = projectModel.getAllMasterModelsForPackage(packageName);
		List<String> result = new ArrayList<String>();
		for (IMasterModel m : modelsForPackage) {
			result.add(m.getQualifiedName());
		}
		return result;
	}
}
