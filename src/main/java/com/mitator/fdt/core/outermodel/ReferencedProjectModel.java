/*
 * Presents another project's ProjectModel as a source container of the current project. Each
 * guarded query first checks isPMAccessible, which requires the referenced model to exist and not
 * be cyclic, and otherwise returns null or an empty collection. Element and collection results are
 * then filtered to drop SDK-based elements and those not accessible in the referenced project's
 * own build context. Mutators either do nothing or throw UnsupportedOperationException, and every
 * onlyExported argument is ignored.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * The project model when the model is as model of a referencing project, e.g. a library project.
 * In this case all model parts are only visible when they are exported or when part of the library project itself.
 *
 */
public class ReferencedProjectModel extends AbstractOuterModelElement implements ISourceContainerModel {

	/**
	 * The ref is held rather than the model, so a model swapped through setProjectModel is seen on
	 * the next call.
	 */
	private final ProjectModelRef projectModelRef;
	ISourceContainerModel scm;
	private final IProject project;

	public ReferencedProjectModel(IOuterModelElement parent, IProject project, ProjectModelRef projectModelRef) {
		// The element takes the ref's project name as its own name.
		super(projectModelRef.getProjectName(), parent);
		this.project = project;
		this.projectModelRef = projectModelRef;
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.PROJECTREF.id;
	}

	@Override
	protected String getElementTypeName() {
		return "ProjectRef";
	}

	public ProjectModel getReferencedProjectModel() {
		return projectModelRef.getProjectModel();
	}

	@Override
	public void removeMaster(String name) {
	}

	@Override
	public IOuterModelElement getElement(ElementIdentifier elementIdentifier) {
		// Single-element path: the referenced model resolves the identifier, then the
		// single-element filter may turn the hit into null.
		return isPMAccessible() ? filterSdkBasedAndNotExported(getReferencedProjectModel().getElement(elementIdentifier)) : null;
	}

	@Override
	public void removePackage(String name) {
	}

	@Override
	public List<IMasterModel> getAllMasterModels(IBuildContext buildContext, boolean onlyExported) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IMasterModel> getAllMasterModelsFromAllPackages(IBuildContext buildContext, boolean onlyExported) {
		// No SDK or access filter here; only the referenced model's exported masters are returned.
		return isPMAccessible() ? getReferencedProjectModel().getAllExportedMasterModels() : Collections.<IMasterModel> emptyList();
	}

	private boolean isPMAccessible() {
		ProjectModel pm = getReferencedProjectModel();
		// A null model or one flagged cyclic makes every guarded query return its empty answer.
		return pm != null && !pm.isCyclic() ? true : false;
	}

	@Override
	public IMasterModel getMasterByName(IBuildContext buildContext, String name, boolean onlyExported, IMasterModel.TYPE... types) {
		// Resolved through the referenced model's top-level lookup with the same type filters; a
		// hit that is SDK-based or not accessible becomes null.
		return isPMAccessible() ? filterSdkBasedAndNotExported(getReferencedProjectModel().getTopLevelMasterByName(name, types)) : null;
	}

	@Override
	public <T extends IOuterModelElement> Collection<T> getAllModels(IBuildContext buildContext, Class<T> type, boolean onlyExported) {
		// The filter removes entries in place from the collection the referenced model returns, so
		// that collection must support Iterator.remove.
		return isPMAccessible() ? filterSdkBasedAndNonExported(getReferencedProjectModel().getAllModels(type)) : Collections.<T> emptyList();
	}

	@Override
	public void add(IOuterModelElement model) {
	}

	@Override
	public Collection<? extends PackageModel> getAllPackages(IBuildContext buildContext, boolean onlyExported) {
		return isPMAccessible() ? filterSdkBasedAndNonExported(getReferencedProjectModel().getAllPackages()) : Collections
				.<PackageModel> emptyList();
	}

	@Override
	public List<PackageModel> getPackages(IBuildContext buildContext, boolean onlyExported) {
		if (!isPMAccessible()) {
			return Collections.emptyList();
		}
		return filterSdkBasedAndNonExported(getReferencedProjectModel().getPackages());
	}

	@Override
	public List<IOuterModelElement> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public String getPackageName() {
		return "";
	}

	@Override
	public boolean packageExist(IBuildContext buildContext, String packageName, boolean onlyExprted) {
		// Existence alone counts here; SDK-based or inaccessible packages are not filtered out.
		if (isPMAccessible() && getReferencedProjectModel().packageExist(packageName)) {
			return true;
		}
		return false;
	}

	@Override
	public List<ISourceUnitContainerModel> getPackages(IBuildContext buildContext, String packageName, boolean onlyExported) {
		return isPMAccessible() ? filterSdkBasedAndNonExported(getReferencedProjectModel().getPackages(packageName)) : Collections
				.<ISourceUnitContainerModel> emptyList();
	}

	@Override
	public ComponentNameMapping getComponentNameMappingForClass(String className) {
		return isPMAccessible() ? getReferencedProjectModel().getComponentNameMappingForClass(className) : null;
	}

	@Override
	public Set<ComponentNameMapping> getComponentNameMappings() {
		return isPMAccessible() ? getReferencedProjectModel().getComponentNameMappings() : Collections
				.<ComponentNameMapping> emptySet();

	}

	@Override
	public Set<ComponentNameMapping> getComponentNameMappingsWithURI(String uri) {
		return isPMAccessible() ? getReferencedProjectModel().getComponentNameMappingsWithURI(uri) : Collections
				.<ComponentNameMapping> emptySet();

	}

	@Override
	public Set<String> getComponentURIs() {
		return isPMAccessible() ? getReferencedProjectModel().getComponentURIs() : Collections.<String> emptySet();
	}

	public boolean isLinked() {
		return false;
	}

	@Override
	public ISourceUnitContainerModel getPackageForResource(IResource file) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSdkBased() {
		return false;
	}

	public boolean isExported() {
		return true;
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	/**
	 * Adds to the caller's set only when the referenced model is reachable; otherwise the set is
	 * left unchanged.
	 */
	public void getUnresolvedSdkDependentSet(IBuildContext buildContext, Set<Binding> result) {
		if (isPMAccessible()) {
			getReferencedProjectModel().getUnresolvedSdkDependentSet(buildContext, result);
		}
	}

	/**
	 * Null passes through as null; accessibility is judged against the referenced project's build
	 * context, not the caller's.
	 */
	private <T extends IOuterModelElement> T filterSdkBasedAndNotExported(T model) {
		if (model == null || model.isSdkBased() || !model.isAccessible(getReferencedProjectModel().getBuildContext())) {
			return null;
		}
		return model;
	}

	/**
	 * Requires a non-null collection and returns that same instance after the removals.
	 */
	private <T extends Collection<? extends IOuterModelElement>> T filterSdkBasedAndNonExported(T models) {
		Iterator<? extends IOuterModelElement> it = models.iterator();
		while (it.hasNext()) {
			IOuterModelElement next = it.next();
			if (next.isSdkBased() || !next.isAccessible(getReferencedProjectModel().getBuildContext())) {
				it.remove();
			}
		}
		return models;
	}

	@Override
	public Object getSource(IBuildContext buildContext) {
		// The source is the referenced IProject itself.
		return project;
	}

	@Override
	protected ElementIdentifier createIdentifier() {
		return new ElementIdentifier("");
	}

	@Override
	public void setExported(boolean exported) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IBuildContext getBuildContext(IBuildContext buildContext) {
		// The argument is ignored; the referenced project's own build context is returned.
		return getReferencedProjectModel().getBuildContext();
	}
}
