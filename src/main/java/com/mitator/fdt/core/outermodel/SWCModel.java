/*
 * Models a compiled SWC library as a source container: it keeps the component name mappings and
 * their URIs and answers package and master queries through the base container. Every query given
 * onlyExported first asks the build context whether this SWC is exported and returns an empty or
 * null answer if not; otherwise it delegates with onlyExported false. The source is the supplied
 * object, except for SDK-based libraries, where it is the classpath config file of the build
 * context's project. It also maps a master to a .as file under the library's source location,
 * taken from the SDK preference or from the project's document links. Equality is by identity.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SWCModel extends AbstractSourceContainerModel {

	/**
	 * Derived from the mappings; only addComponentNameMappings keeps the two sets in step.
	 */
	private Set<String> componentURIs = new HashSet<String>();
	private Set<ComponentNameMapping> componentNameMappings = new HashSet<ComponentNameMapping>();

	private Object source;
	/**
	 * Filled on the first getAllMasterModels call that passes the export check; nothing in this
	 * class resets it.
	 */
	private List<IMasterModel> masterModels;
	private final boolean sdkBased;
	private IDocumentationHandler documentationHandler;

	public SWCModel(String name, Object source, boolean sdkBased, IDocumentationHandler documentationHandler) {
		// No parent is passed, matching getParent, which throws.
		super(name, null);
		this.source = source;
		this.sdkBased = sdkBased;
		this.documentationHandler = documentationHandler;
	}

	@Override
	protected ElementIdentifier createIdentifier() {
		return new ElementIdentifier("");
	}

	@Override
	public Object getSource(IBuildContext buildContext) {
		if (isSdkBased()) {
			// The stored source is not used here; the answer comes from the project of the given
			// build context, so it can differ between contexts.
			return buildContext.getProjectModel().getFlashProject().getServiceFactory().getClasspath().getConfigFile();
		} else {
			return source;
		}
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.SWC.id;
	}

	@Override
	protected String getElementTypeName() {
		return "SWCFile";
	}

	/**
	 * Each mapping's URI is recorded as well; repeated URIs collapse into one entry of the URI
	 * set.
	 */
	public void addComponentNameMappings(Set<ComponentNameMapping> componentNameMappings) {
		this.componentNameMappings.addAll(componentNameMappings);
		for (ComponentNameMapping m : componentNameMappings) {
			componentURIs.add(m.getUri());
		}
	}

	@Override
	public Set<ComponentNameMapping> getComponentNameMappings() {
		// Returns the live field, so changes made by a caller show in this model.
		return componentNameMappings;
	}

	@Override
	public ComponentNameMapping getComponentNameMappingForClass(String className) {
		for (ComponentNameMapping m : componentNameMappings) {
			// The first match in HashSet iteration order wins, so with several mappings for one
			// class any of them may come back.
			if (className.equals(m.getClassName())) {
				return m;
			}
		}
		return null;
	}

	@Override
	public Set<ComponentNameMapping> getComponentNameMappingsWithURI(String uri) {
		// A new set is built on each call, so the result may be changed freely.
		Set<ComponentNameMapping> result = new HashSet<ComponentNameMapping>();
		for (ComponentNameMapping m : componentNameMappings) {
			if (uri.equals(m.getUri())) {
				result.add(m);
			}
		}
		return result;

	}

	@Override
	public Set<String> getComponentURIs() {
		return componentURIs;
	}

	@Override
	public ISourceUnitContainerModel getPackageForResource(IResource resource) {
		// The source must be an IFile for the cast to hold. With source /p/lib (2 segments), file
		// /p/lib/Foo.as (3 = 2+1) or folder /p/lib (2 = 2+0) belong to this container; deeper
		// resources go to a package.
		IPath filePath = resource.getFullPath();
		IBuildContext buildContext = FDTModel2.getInstance().getProjectModel(resource.getProject()).getBuildContext();
		IPath folderPath = ((IFile) getSource(buildContext)).getFullPath();
		if (folderPath.segmentCount() + (resource instanceof IFile ? 1 : 0) == filePath.segmentCount()) {
			return this;
		} else {
			return getFirstPackage(buildContext, createPackageNameFromResource(resource, buildContext), false);
		}
	}

	private String createPackageNameFromResource(final IResource resource, IBuildContext buildContext) {
		// For a file its parent folder names the package; e.g. source "lib" and file
		// "lib/a/b/Foo.as" give container "lib/a/b", then "a/b" after stripping 1 segment, then
		// "a.b".
		IResource container = resource instanceof IFile ? resource.getParent() : resource;
		IPath path = container.getProjectRelativePath().removeFirstSegments(
				((IFile) getSource(buildContext)).getProjectRelativePath().segmentCount());
		return path.toString().replace("/", ".");
	}

	@Override
	public List<IMasterModel> getAllMasterModels(IBuildContext buildContext, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			// A new list is returned, so the cached full list is never exposed on the not-exported
			// path.
			return new ArrayList<IMasterModel>();
		}
		if (masterModels == null) {
			// Computed with onlyExported false, so the single cached list serves later calls
			// whatever flag they pass.
			this.masterModels = super.getAllMasterModels(buildContext, false);
		}
		return masterModels;
	}

	@Override
	public List<PackageModel> getAllPackages(IBuildContext buildContext, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return new ArrayList<PackageModel>();
		}
		return super.getAllPackages(buildContext, false);
	}

	@Override
	public List<PackageModel> getPackages(IBuildContext buildContext, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return new ArrayList<PackageModel>();
		}
		return super.getPackages(buildContext, false);
	}

	@Override
	public <T extends IOuterModelElement> Collection<T> getAllModels(IBuildContext buildContext, Class<T> type, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return new ArrayList<T>();
		}
		return super.getAllModels(buildContext, type, false);
	}

	@Override
	public List<IMasterModel> getAllMasterModelsFromAllPackages(IBuildContext buildContext, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return new ArrayList<IMasterModel>();
		}
		return super.getAllMasterModelsFromAllPackages(buildContext, false);
	}

	@Override
	public IMasterModel getMasterByName(IBuildContext buildContext, String name, boolean onlyExported, IMasterModel.TYPE... types) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return null;
		}
		return super.getMasterByName(buildContext, name, false, types);
	}

	@Override
	protected ISourceUnitContainerModel getPackage(IBuildContext buildContext, String[] parts, int partNumber, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return null;
		}
		return super.getPackage(buildContext, parts, partNumber, false);
	}

	@Override
	public boolean packageExist(IBuildContext buildContext, String packageName, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return false;
		}
		return super.packageExist(buildContext, packageName, false);
	}

	@Override
	protected ISourceUnitContainerModel getFirstPackage(IBuildContext buildContext, String packageName, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return null;
		}
		return super.getFirstPackage(buildContext, packageName, false);
	}

	@Override
	public List<ISourceUnitContainerModel> getPackages(IBuildContext buildContext, String packageName, boolean onlyExported) {
		if (onlyExported && !buildContext.isSwcExported(this)) {
			return Collections.emptyList();
		}
		return super.getPackages(buildContext, packageName, false);
	}

	@Override
	public boolean isSdkBased() {
		return sdkBased;
	}

	@Override
	public void setExported(boolean exported) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isExported(IBuildContext buildContext) {
		return buildContext.isSwcExported(this);
	}

	@Override
	public boolean isAccessible(IBuildContext buildContext) {
		return buildContext.isAccessible(this);
	}

	@Override
	public IOuterModelElement getParent() {
		// getSwcModel stops at the first SWCModel it meets, so its walk never calls this.
		throw new UnsupportedOperationException();
	}

	@Override
	public IDocumentationHandler getDocumentationHandler(IBuildContext buildContext) {
		return this.documentationHandler;
	}

	/**
	 * Returns null when the SDK has no entry for this library's name or the document link is
	 * blank, e.g. "  ".
	 */
	public File getSourceLocation(IBuildContext buildContext) {
		if (isSdkBased()) {
			ISdkSwc swc = FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(buildContext.getProject())
					.getSwc(new Path(getName()));
			return swc == null ? null : swc.getSourceLocation();
		} else {

			AbstractDocumentLinks documentLinks = buildContext.getProjectModel().getFlashProject()
					.getDocumentLinks();
			// For a non-SDK library the source must be an IFile; its project-relative path is the
			// document-link key.
			IFile swcFile = (IFile) source;
			String swcFileProjectPath = swcFile.getProjectRelativePath().toString();
			String sourceLink = documentLinks.getSourceLink(swcFileProjectPath);
			return sourceLink.trim().isEmpty() ? null : new File(sourceLink);
		}
	}

	@SuppressWarnings("restriction")
	public File getDirectSourceFile(IBuildContext buildContext, IMasterModel master) {
		if (isSdkBased()) {
			File sourceLocation = getSourceLocation(buildContext);
			if (sourceLocation == null) {
				return null;
			}
			String pn = master.getPackageName();
			return new File(sourceLocation, pn.replace(".", "/") + "/" + master.getName() + ".as");
		} else {
			File sourceLocation = getSourceLocation(buildContext);
			if (sourceLocation == null) {
				return null;
			}
			String pn = master.getPackageName();
			return new File(sourceLocation, pn.replace(".", "/") + "/" + master.getName() + ".as");
		}
	}

	/**
	 * When an SDK-based master has namesakes in the project, each SDK-based candidate is resolved
	 * through its own SWC and the first existing regular file wins. If none exists, the last
	 * candidate computed is returned, which may be null. Otherwise this SWC's direct path is used.
	 */
	public File getSourceFile(final IBuildContext buildContext, final IMasterModel master) {
		if (master.isSdkBased()) {
			List<IMasterModel> masters = buildContext.getProjectModel().getMasters(master.getPackageName(), master.getName());
			if (masters.size() > 1) {
				File directSourceFile = null;
				for (IMasterModel mm : masters) {
					if (mm.isSdkBased()) {
						directSourceFile = getSwcModel(mm).getDirectSourceFile(buildContext, mm);
						if (directSourceFile != null && directSourceFile.exists() && directSourceFile.isFile()) {
							return directSourceFile;
						}
					}
				}
				return directSourceFile;
			}
		}

		return getDirectSourceFile(buildContext, master);

	}

	/**
	 * Requires that mm sits somewhere below an SWCModel; the walk climbs getParent until it
	 * reaches one.
	 */
	private SWCModel getSwcModel(final IMasterModel mm) {
		IOuterModelElement p = mm.getParent();
		while (!(p instanceof SWCModel)) {
			p = p.getParent();
		}
		return (SWCModel) p;
	}

	@Override
	public int hashCode() {
		// Matches the identity equals below, so two SWC models with the same name stay distinct
		// keys in sets and maps.
		return System.identityHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return false;
	}
}
