/*
 * Models one Eclipse project as an ordered list of source containers (source folders, SWCs and
 * referenced projects) and answers lookups for packages, types, namespaces and component mappings
 * across them. Most lookups come in pairs: the plain method delegates to a ProjectModelCache
 * registered with ModelCache.INSTANCE, while the uncached variant walks the containers in list
 * order and takes the first or all matches. Every container query receives the shared
 * buildContext, which reaches this model through a ProjectModelRef. Dependency sets come from the
 * project's dependency tracker, and a weak map records per-SWC export flags.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.builder.ProjectFileManager;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class ProjectModel extends AbstractOuterModelElement {
	/**
	 * Build context handed to every container query; each method resolves the current ProjectModel
	 * through the ref on every call instead of holding the model directly.
	 */
	private static final class IBuildContextImplementation implements
			IBuildContext {
		private final ProjectModelRef projectModelRef;

		private IBuildContextImplementation(ProjectModelRef projectModelRef) {
			this.projectModelRef = projectModelRef;
		}

		public IOuterModelElement getElement(ElementIdentifier id) {
			IOuterModelElement element = projectModelRef.getProjectModel().cache
					.getElement(id);
			return element;
		}

		public ProjectModel getProjectModel() {
			return projectModelRef.getProjectModel();
		}

		public IProject getProject() {
			return projectModelRef.getProjectModel().getProject();
		}

		/**
		 * An element is inaccessible exactly when its declaration binding is in the project's
		 * excluded dependent set, i.e. it is, or depends on, a local type that is not exported.
		 */
		public boolean isAccessible(IOuterModelElement element) {
			return !projectModelRef.getProjectModel().getExcludedDependentSet()
					.contains(element.getDeclarationBinding());
		}

		public boolean isSwcExported(SWCModel swcModel) {
			return projectModelRef.getProjectModel().isSwcExported(swcModel);
		}

		/**
		 * Binding.USE_NAMESPACE_URL marks that the namespace is known only by its URL; it is
		 * replaced by the first public namespace whose URL equals the identifier, or Binding.ERROR
		 * when none matches. Any other binding is returned unchanged.
		 */
		public Binding getNamespaceBinding(Binding namespaceBinding,
				String namespaceIdentifier) {
			if (namespaceBinding == Binding.USE_NAMESPACE_URL) {
				namespaceBinding = getProjectModel()
						.getFirstPublicNamespaceForUrl(namespaceIdentifier);
			}
			return namespaceBinding;
		}

		/**
		 * Resolves the binding the same way as getNamespaceBinding, then returns the target's
		 * name, or null if the binding has no target in this context.
		 */
		public String getNamespaceName(Binding namespaceBinding,
				String namespaceIdentifier) {
			if (namespaceBinding == Binding.USE_NAMESPACE_URL) {
				namespaceBinding = getProjectModel()
						.getFirstPublicNamespaceForUrl(namespaceIdentifier);
			}
			IOuterModelElement target = namespaceBinding.getTarget(this);
			return target == null ? null : target.getName();
		}
	}

	/**
	 * Order matters: first-match lookups return the hit from the earliest container in this list.
	 * Filtering getters copy it, but getSourceContainers returns the live list.
	 */
	private List<ISourceContainerModel> sourceContainerModels = new ArrayList<ISourceContainerModel>();

	private final IProject project;

	private final ProjectModelCache cache;

	private boolean flex3legacy;

	private IProjectFileMananger projectFileManager;

	private boolean cyclic;

	private IBuildContext buildContext;

	/**
	 * Weak keys, so an entry does not keep an SWC model reachable; an SWC without an entry counts
	 * as exported in isSwcExported.
	 */
	private Map<ISourceContainerModel, Boolean> swcExportMap = new WeakHashMap<ISourceContainerModel, Boolean>();

	/**
	 * The cache is created and registered globally before the other fields are set; the build
	 * context is built last because it needs the ProjectModelRef obtained from FDTModel2 for this
	 * project and model.
	 */
	public ProjectModel(IProject project, String name) {
		super(name, null);
		cache = new ProjectModelCache(this);
		ModelCache.INSTANCE.addCache(cache);
		this.project = project;
		ISdk projectSdk = FDTCorePlugin.getDefault().getSdkPreference()
				.getProjectSdk(project);
		// True only when the project has an SDK and its version string does not start with "3".
		flex3legacy = projectSdk != null
				&& !projectSdk.getVersion().startsWith("3"); //$NON-NLS-1$
		ProjectModelRef projectModelRef = FDTModel2.getInstance()
				.getProjectModelRef(project, this);
		buildContext = new IBuildContextImplementation(projectModelRef);
	}

	@Override
	protected ElementIdentifier createIdentifier() {
		return new ElementIdentifier(""); //$NON-NLS-1$
	}

	public boolean packageExist(String packageName) {
		return cache.packageExist(packageName);
	}

	/**
	 * Answers directly from the containers, stopping at the first one that reports the package.
	 */
	public boolean uncachedPackageExist(String packageName) {
		for (ISourceContainerModel src : getSourceContainers()) {
			if (src.packageExist(buildContext, packageName, false)) {
				return true;
			}
		}
		return false;
	}

	public List<ISourceContainerModel> getSourceContainers() {
		return sourceContainerModels;
	}

	/**
	 * Copies the list and removes SDK-based containers, so the field itself is never modified; the
	 * sibling getters below filter the same way.
	 */
	public List<ISourceContainerModel> getNonSdkSourceContainers() {
		ArrayList<ISourceContainerModel> result = new ArrayList<ISourceContainerModel>(
				sourceContainerModels);
		for (Iterator<ISourceContainerModel> iterator = result.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel next = iterator.next();
			if (next.isSdkBased()) {
				iterator.remove();
			}
		}
		return result;
	}

	public List<ISourceContainerModel> getLocalSourceContainers() {
		ArrayList<ISourceContainerModel> result = new ArrayList<ISourceContainerModel>(
				sourceContainerModels);
		for (Iterator<ISourceContainerModel> iterator = result.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel next = iterator.next();
			if (!next.isLocal()) {
				iterator.remove();
			}
		}
		return result;
	}

	/**
	 * Keeps only containers that are local and not SDK-based.
	 */
	public List<ISourceContainerModel> getLocalNonSdkSourceContainers() {
		ArrayList<ISourceContainerModel> result = new ArrayList<ISourceContainerModel>(
				sourceContainerModels);
		for (Iterator<ISourceContainerModel> iterator = result.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel scm = iterator.next();
			if ((scm.isSdkBased() || !scm.isLocal())) {
				iterator.remove();
			}
		}
		return result;
	}

	public List<ISourceContainerModel> getSdkSourceContainers() {
		ArrayList<ISourceContainerModel> result = new ArrayList<ISourceContainerModel>(
				sourceContainerModels);
		for (Iterator<ISourceContainerModel> iterator = result.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel next = iterator.next();
			if (!next.isSdkBased()) {
				iterator.remove();
			}
		}
		return result;
	}

	/**
	 * Selects containers by runtime type ReferencedProjectModel; callers rely on this to cast
	 * safely.
	 */
	public List<ISourceContainerModel> getReferencedProjectSourceContainers() {
		ArrayList<ISourceContainerModel> result = new ArrayList<ISourceContainerModel>(
				sourceContainerModels);
		for (Iterator<ISourceContainerModel> iterator = result.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel next = iterator.next();
			if (!(next instanceof ReferencedProjectModel)) {
				iterator.remove();
			}
		}
		return result;
	}

	/**
	 * Null is ignored; the same container can be added twice, which would duplicate its results in
	 * the list-returning lookups.
	 */
	public void addSourceContainerModel(ISourceContainerModel container) {
		if (container != null)
			sourceContainerModels.add(container);
	}

	public void removeSourceContainerModel(ISourceContainerModel model) {
		sourceContainerModels.remove(model);
	}

	public List<IMasterModel> getAllMasterModelsForPackage(String packageName) {
		return cache.getAllMasterModelsForPackage(packageName);
	}

	/**
	 * Containers that are not local are asked for their master models with the flag set, so the
	 * result can differ from local containers for the same package.
	 */
	public List<IMasterModel> uncachedGetAllMasterModelsForPackage(
			String packageName) {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		for (ISourceContainerModel src : getSourceContainers()) {
			for (ISourceUnitContainerModel sourceUnit : src.getPackages(
					buildContext, packageName, false)) {
				result.addAll(sourceUnit.getAllMasterModels(buildContext, !src
						.isLocal()));
			}
		}
		return result;
	}

	public List<IMasterModel> getAllMasterModels() {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		collectMasterModelsOfSourceContainers(getSourceContainers(), result,
				false);
		return result;
	}

	/**
	 * Skips SDK containers and passes onlyExported=true, so only models the containers report as
	 * exported are collected.
	 */
	public List<IMasterModel> getAllExportedMasterModels() {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		collectMasterModelsOfSourceContainers(getNonSdkSourceContainers(),
				result, true);
		return result;
	}

	public List<IMasterModel> getAllLocalMasterModels() {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		collectMasterModelsOfSourceContainers(getLocalSourceContainers(),
				result, false);
		return result;
	}

	public List<IMasterModel> getSdkMasterModels() {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		collectMasterModelsOfSourceContainers(getSdkSourceContainers(),
				result, false);
		return result;
	}

	public List<IMasterModel> getAllLocalNonSdkMasterModels() {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		collectMasterModelsOfSourceContainers(getLocalNonSdkSourceContainers(),
				result, false);
		return result;
	}

	/**
	 * Appends in container order into the caller's collection, without removing duplicates.
	 */
	private void collectMasterModelsOfSourceContainers(
			Collection<? extends ISourceContainerModel> scms,
			Collection<IMasterModel> result, boolean onlyExported) {
		for (ISourceContainerModel src : scms) {
			result.addAll(src.getAllMasterModelsFromAllPackages(buildContext,
					onlyExported));
		}
	}

	public IMasterModel getMaster(String fullQualifiedName) {
		return cache.getMaster(fullQualifiedName);
	}

	/**
	 * Splits at the last dot: "a.b.C" gives package "a.b" and type "C"; a name without a dot such
	 * as "C" gives package "" and type "C". The pair is then looked up through the two-argument
	 * getMaster.
	 */
	public IMasterModel uncachedGetMaster(String fullQualifiedName) {
		String packageName;
		String typeName;
		if (fullQualifiedName.contains(".")) { //$NON-NLS-1$
			packageName = fullQualifiedName.substring(0, fullQualifiedName
					.lastIndexOf('.'));
			typeName = fullQualifiedName.substring(fullQualifiedName
					.lastIndexOf('.') + 1);
		} else {
			packageName = ""; //$NON-NLS-1$
			typeName = fullQualifiedName;
		}
		return getMaster(packageName, typeName);
	}

	public IMasterModel getMaster(String packageName, String name) {
		return cache.getMaster(packageName, name);
	}

	/**
	 * Returns the first master with an exact name match, searching containers, then their
	 * packages, then their models in order; null if none matches. Models are listed with the
	 * container's own build context derived from the shared one.
	 */
	public IMasterModel uncachedGetMaster(String packageName, String name) {
		for (ISourceContainerModel src : getSourceContainers()) {
			for (ISourceUnitContainerModel p : src.getPackages(buildContext,
					packageName, false)) {
				for (IMasterModel m : p.getAllMasterModels(src
						.getBuildContext(buildContext), !src.isLocal())) {
					if (m.getName().equals(name)) {
						return m;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same walk as uncachedGetMaster, but collects every match, so the same qualified name found
	 * in several containers yields several entries.
	 */
	public List<IMasterModel> getMasters(String packageName, String name) {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		for (ISourceContainerModel src : getSourceContainers()) {
			for (ISourceUnitContainerModel p : src.getPackages(buildContext,
					packageName, false)) {
				for (IMasterModel m : p.getAllMasterModels(src
						.getBuildContext(buildContext), !src.isLocal())) {
					if (m.getName().equals(name)) {
						result.add(m);
					}
				}
			}
		}
		return result;
	}

	public List<ISourceUnitContainerModel> getPackages(String packageName) {
		List<ISourceUnitContainerModel> result = new ArrayList<ISourceUnitContainerModel>();
		for (ISourceContainerModel src : getSourceContainers()) {
			result.addAll(src.getPackages(buildContext, packageName, false));
		}
		return result;
	}

	/**
	 * Returns a new list, so callers may change it without touching the container list.
	 */
	public List<IOuterModelElement> getChildren() {
		return new ArrayList<IOuterModelElement>(getSourceContainers());
	}

	/**
	 * The labeled break leaves both loops on the first non-null hit; unlike the other package
	 * lookups, the third argument to getPackages here is true for non-local containers.
	 */
	public IMasterModel getMasterByPackageAndTypeName(
			String packageName,
			String typeName,
			com.mitator.fdt.core.outermodel.IMasterModel.TYPE... types) {
		IMasterModel result = null;
		out: for (Iterator iterator = getSourceContainers().iterator(); iterator
				.hasNext();) {
			ISourceContainerModel src = (ISourceContainerModel) iterator.next();
			for (Iterator packageIterator = src.getPackages(buildContext, packageName,
					!src.isLocal()).iterator(); packageIterator.hasNext();) {
				ISourceUnitContainerModel p = (ISourceUnitContainerModel) packageIterator
						.next();
				result = p.getMasterByName(src.getBuildContext(buildContext),
						typeName, !src.isLocal(), types);
				if (result != null) {
					break out;
				}
			}
		}
		return result;
	}

	public IMasterModel getTopLevelMasterByName(String typeName,
			IMasterModel.TYPE... types) {
		return cache.getTopLevelMasterByName(typeName, types);
	}

	/**
	 * Asks each container for a top-level type by name, restricted to the given kinds, and returns
	 * the first hit or null.
	 */
	IMasterModel uncachedGetTopLevelMasterByName(String typeName,
			IMasterModel.TYPE... types) {
		for (Iterator iterator = getSourceContainers().iterator(); iterator
				.hasNext();) {
			ISourceContainerModel sContainer = (ISourceContainerModel) iterator
					.next();
			IMasterModel typeModelByName = sContainer.getMasterByName(
					buildContext, typeName, !sContainer.isLocal(), types);
			if (typeModelByName != null) {
				return typeModelByName;
			}
		}
		return null;
	}

	/**
	 * Returns null when the best matching container is an SWC or when nothing matches; otherwise
	 * the match is cast to SourceFolderModel.
	 */
	public SourceFolderModel getSourceFolderOfResource(IResource file) {
		IPath filePath = file.getFullPath();
		ISourceContainerModel sourceContainerForPath = getSourceContainerForPath(filePath);
		if (sourceContainerForPath instanceof SWCModel) {
			return null;
		}
		return (SourceFolderModel) sourceContainerForPath;
	}

	public ISourceUnitContainerModel getPackageForResource(IResource file) {
		IPath filePath = file.getFullPath();
		ISourceContainerModel sourceFolder = getSourceContainerForPath(filePath);
		if (sourceFolder == null) {
			return null;
		}
		return sourceFolder.getPackageForResource(file);
	}

	/**
	 * Collected into a HashSet, so a package reported by several containers appears once if the
	 * PackageModels are equal; getPackages keeps every occurrence in container order.
	 */
	public Set<PackageModel> getAllPackages() {
		Set<PackageModel> result = new HashSet<PackageModel>();

		for (ISourceContainerModel sContainer : sourceContainerModels) {
			result
					.addAll(sContainer.getAllPackages(buildContext,
							false));
		}
		return result;
	}

	public List<PackageModel> getPackages() {
		List<PackageModel> result = new ArrayList<PackageModel>();
		for (ISourceContainerModel sContainer : sourceContainerModels) {
			result.addAll(sContainer.getAllPackages(buildContext, false));
		}
		return result;
	}

	public <T extends IOuterModelElement> Collection<T> getAllModels(
			Class<T> type) {
		return cache.getAllModels(type);
	}

	public <T extends IOuterModelElement> Collection<T> uncachedGetAllModels(
			Class<T> type) {
		ArrayList<T> result = new ArrayList<T>();
		for (ISourceContainerModel sContainer : sourceContainerModels) {
			result.addAll(sContainer.getAllModels(buildContext, type, false));
		}
		return result;
	}

	/**
	 * Chooses the container whose folder or SWC path is the longest prefix of the search path.
	 * Example: containers at /p/src (2 segments) and /p/src/lib (3 segments) with
	 * /p/src/lib/a/B.as both match, and /p/src/lib wins with 3. The strict comparison keeps the
	 * earlier container on a tie, referenced projects are skipped, and other container types have
	 * no path and never match.
	 */
	private ISourceContainerModel getSourceContainerForPath(IPath searchPath) {
		ISourceContainerModel longestMatch = null;
		int longestMatchCount = 0;
		for (ISourceContainerModel m : sourceContainerModels) {
			IPath folderPath = null;
			if (m instanceof SourceFolderModel) {
				SourceFolderModel sourceFolder = (SourceFolderModel) m;
				folderPath = sourceFolder.getFolder().getFullPath();
			} else if (m instanceof SWCModel) {
				SWCModel swc = (SWCModel) m;
				folderPath = ((IFile) swc.getSource(buildContext))
						.getFullPath();
			} else if (m instanceof ReferencedProjectModel) {
				continue;
			}
			if (folderPath != null && folderPath.isPrefixOf(searchPath)) {
				int count = folderPath.segmentCount();
				if (count > longestMatchCount) {
					longestMatch = m;
					longestMatchCount = count;
				}
			}
		}
		return longestMatch;
	}

	public Binding getFirstPublicNamespaceForUrl(String namespaceName) {
		return cache.getFirstPublicNamespaceForUrl(namespaceName);
	}

	/**
	 * Scans all namespace models from the cached getAllModels; a namespace with a null URL never
	 * matches, and Binding.ERROR signals no match.
	 */
	public Binding uncachedGetFirstPublicNamespaceForUrl(
			String namespaceIdentifier) {
		Collection<INamespaceModel> allModels = getAllModels(INamespaceModel.class);
		for (Iterator iterator = allModels.iterator(); iterator.hasNext();) {
			INamespaceModel ns = (INamespaceModel) iterator.next();
			String url = ns.getURL(buildContext);
			if (url != null && url.equals(namespaceIdentifier)) {
				return ns.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	public Set<ComponentNameMapping> getComponentNameMappings() {
		Set<ComponentNameMapping> result = new HashSet<ComponentNameMapping>();
		for (Iterator iterator = sourceContainerModels.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel m = (ISourceContainerModel) iterator.next();
			result.addAll(m.getComponentNameMappings());
		}
		return result;
	}

	/**
	 * Returns the first container's mapping for the class in list order, or null.
	 */
	public ComponentNameMapping getComponentNameMappingForClass(String className) {
		for (Iterator iterator = sourceContainerModels.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel m = (ISourceContainerModel) iterator.next();
			ComponentNameMapping componentNameMappingForClass = m
					.getComponentNameMappingForClass(className);
			if (componentNameMappingForClass != null) {
				return componentNameMappingForClass;
			}
		}
		return null;
	}

	public Set<ComponentNameMapping> getComponentNameMappingsWithURI(String uri) {
		Set<ComponentNameMapping> result = new HashSet<ComponentNameMapping>();
		for (Iterator iterator = sourceContainerModels.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel m = (ISourceContainerModel) iterator.next();
			result.addAll(m.getComponentNameMappingsWithURI(uri));
		}
		return result;
	}

	public Set<String> getComponentURIs() {
		Set<String> result = new HashSet<String>();
		for (Iterator iterator = sourceContainerModels.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel m = (ISourceContainerModel) iterator.next();
			result.addAll(m.getComponentURIs());
		}
		return result;
	}

	/**
	 * Matches mappings for the URI by exact name and converts the stored class name by replacing
	 * every ':' with '.', e.g. "a.b:C" becomes "a.b.C". Null if no mapping has that name.
	 */
	public String getClassNameForComponent(String uri, String name) {
		Set<ComponentNameMapping> mappings = getComponentNameMappingsWithURI(uri);
		for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
			ComponentNameMapping m = (ComponentNameMapping) iterator.next();
			if (m.getName().equals(name))
				return m.getClassName().replace(':', '.');
		}
		return null;
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.PROJECT.id;
	}

	@Override
	protected String getElementTypeName() {
		return "Project";
	}

	public IProject getProject() {
		return project;
	}

	/**
	 * Matches by equality between the resource and each container's source, returning the first
	 * container that matches.
	 */
	public ISourceContainerModel getSourceContainer(IResource resource) {
		for (Iterator iterator = sourceContainerModels.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel m = (ISourceContainerModel) iterator.next();
			if (resource.equals(m.getSource(buildContext))) {
				return m;
			}
		}
		return null;
	}

	public IFlashProject getFlashProject() {
		return getProject()
				.getAdapter(IFlashProject.class);
	}

	/**
	 * Compares the path's string form with each container's name; the first equal name wins.
	 */
	public ISourceContainerModel getSdkSwcSourceContainer(IPath relativePath) {
		for (Iterator iterator = sourceContainerModels.iterator(); iterator
				.hasNext();) {
			ISourceContainerModel m = (ISourceContainerModel) iterator.next();
			if (relativePath.toString().equals(m.getName())) {
				return m;
			}
		}
		return null;
	}

	public boolean isFlex3Legacy() {
		return flex3legacy;
	}

	public IProjectFileMananger getProjectFileManager() {
		return projectFileManager;
	}

	public void addProjectFileManager(ProjectFileManager projectFileManager) {
		this.projectFileManager = projectFileManager;
	}

	/**
	 * Returns a one-element list holding whatever project file manager was last set through
	 * addProjectFileManager.
	 */
	@Override
	public List<IOuterModelElement> getLocalChildren() {
		return Collections.<IOuterModelElement> singletonList(projectFileManager);
	}

	public Binding getTopLevelClassBinding(String name) {
		return cache.getTopLevelClassBinding(name);
	}

	@Override
	public boolean isSdkBased() {
		return false;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public IBuildContext getBuildContext() {
		return buildContext;
	}

	public Set<Binding> getUnresolvedSdkDependentSet() {
		return cache.getUnresolvedSdkDependentSet();
	}

	/**
	 * Gathers only from referenced projects, delegating to each project's
	 * getUnresolvedSdkDependentSet into one shared result set.
	 */
	public Set<Binding> uncachedGetUnresolvedSdkDependentSet() {
		Set<Binding> result = new HashSet<Binding>();
		IBuildContext buildContext = getBuildContext();
		for (ISourceContainerModel pm : getReferencedProjectSourceContainers()) {
			((ReferencedProjectModel) pm).getUnresolvedSdkDependentSet(
					buildContext, result);
		}
		return result;
	}

	/**
	 * Recurses through referenced projects first, then adds this project's share: SDK-based
	 * masters whose declaration binding has no target in the given context are the problem
	 * bindings. For each, the bindings that link from it are followed transitively while links to
	 * any SDK binding are cut, so the result holds the non-SDK code that depends on missing SDK
	 * types. A problem binding itself enters the result only if reached from another one.
	 */
	public void getUnresolvedSdkDependentSet(IBuildContext buildContext,
			Set<Binding> result) {
		for (ISourceContainerModel pm : getReferencedProjectSourceContainers()) {
			((ReferencedProjectModel) pm).getUnresolvedSdkDependentSet(
					buildContext, result);
		}

		List<IMasterModel> masters = getSdkMasterModels();
		IDependencyTracker tracker = getFlashProject().getServiceFactory()
				.getDependencyTracker();

		Set<Binding> sdkBindings = new HashSet<Binding>();
		Set<Binding> allProblemBindings = new HashSet<Binding>();
		for (IMasterModel mm : masters) {
			if (mm.isSdkBased()) {
				Binding declarationBinding = mm.getDeclarationBinding();
				sdkBindings.add(declarationBinding);
				if (declarationBinding.getTarget(buildContext) == null) {
					allProblemBindings.add(declarationBinding);
				}
			}
		}
		for (Binding b : allProblemBindings) {
			collectDependentBindingsWithoutCurrent(b, tracker, sdkBindings,
					result);
		}
	}

	/**
	 * The add doubles as the visited check: a binding already in the result is not expanded again,
	 * which ends the recursion on dependency cycles and avoids repeated work.
	 */
	private void collectDependentBindings(Binding binding,
			IDependencyTracker tracker, Set<Binding> ignoreBindings,
			Set<Binding> result) {
		if (result.add(binding)) {
			collectDependentBindingsWithoutCurrent(binding, tracker,
					ignoreBindings, result);
		}
	}

	/**
	 * Expands the bindings linked from the current one, minus the ignored set, without adding the
	 * current binding itself; removeAll works on the set the tracker returned.
	 */
	private void collectDependentBindingsWithoutCurrent(Binding current,
			IDependencyTracker tracker, Set<Binding> ignoreBindings,
			Set<Binding> result) {
		Set<Binding> localLinksFrom = tracker.getLocalLinksFrom(current);
		localLinksFrom.removeAll(ignoreBindings);
		for (Binding b : localLinksFrom) {
			collectDependentBindings(b, tracker, ignoreBindings, result);
		}
	}

	public Set<Binding> getExcludedDependentSet() {
		return cache.getExcludedDependentSet();
	}

	/**
	 * Each local non-SDK master that is not exported is added together with everything that
	 * transitively links from it; nothing is ignored, hence the empty set.
	 */
	public Set<Binding> uncachedGetExcludedDependentSet() {
		IDependencyTracker tracker = getFlashProject().getServiceFactory()
				.getDependencyTracker();
		Set<Binding> result = new HashSet<Binding>();
		for (IMasterModel mm : getAllLocalNonSdkMasterModels()) {
			if (!mm.isExported(getBuildContext())) {
				Binding declarationBinding = mm.getDeclarationBinding();
				collectDependentBindings(declarationBinding, tracker,
						Collections.<Binding> emptySet(), result);
			}
		}
		return result;
	}

	public void resetDependentSets() {
		cache.resetDependentSets();
	}

	/**
	 * Compares only against the names of referenced-project containers, by exact string equality.
	 */
	public boolean isDependentOf(String name) {
		for (ISourceContainerModel scm : getReferencedProjectSourceContainers()) {
			if (scm.getName().equals(name))
				return true;
		}
		return false;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setSwcIsExported(SWCModel sourceContainer, boolean exported) {
		swcExportMap.put(sourceContainer, exported);
	}

	public boolean isSwcExported(SWCModel swcModel) {
		Boolean exported = swcExportMap.get(swcModel);
		// SWCs without an explicit setting count as exported
		if (exported == null)
			return true;
		return exported;
	}
}
