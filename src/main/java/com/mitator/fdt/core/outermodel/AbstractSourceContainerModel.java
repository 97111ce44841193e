/*
 * Root container of a source tree: the empty package name denotes the container itself, and dotted
 * names are resolved by handing the split name parts to the top-level packages. It ends the upward
 * delegation of documentation handlers by returning the standard handler, and it gives
 * "SourceContainer" as both the identifier separator and the type name.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.swc.model.ComponentNameMapping;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;

public abstract class AbstractSourceContainerModel extends AbstractSourceUnitContainerModel
		implements ISourceContainerModel {

	public AbstractSourceContainerModel(final String name,
			final IOuterModelElement parent) {
		super(name, parent);
	}

	public String getPackageName() {
		return "";
	}

	/**
	 * The empty name means this container itself. Otherwise the name is split into parts and each
	 * top-level package tries to match it from part 0. A match counts only if, when onlyExported
	 * is set, the container itself is also accessible.
	 */
	public boolean packageExist(final IBuildContext buildContext,
			final String packageName, final boolean onlyExported) {
		if ("".equals(packageName)) {
			return !(onlyExported && !isAccessible(buildContext));
		}
		String[] parts = PackageSplitCache.INSTANCE.getPackageParts(packageName);
		for (PackageModel p : getPackages(buildContext, onlyExported)) {
			if (p.packageExist(parts, 0, onlyExported, buildContext)) {
				return !(onlyExported && !isAccessible(buildContext));
			}
		}
		return false;
	}

	/**
	 * Returns at most one element, the first package found; the empty name yields this container
	 * unless onlyExported is set and the container is inaccessible.
	 */
	public List<ISourceUnitContainerModel> getPackages(final IBuildContext buildContext,
			final String packageName, final boolean onlyExported) {
		if ("".equals(packageName)) {
			return onlyExported && !isAccessible(buildContext) ? Collections
					.<ISourceUnitContainerModel> emptyList() : Collections
					.<ISourceUnitContainerModel> singletonList(this);
		}
		String[] parts = PackageSplitCache.INSTANCE.getPackageParts(packageName);
		for (PackageModel p : getPackages(buildContext, onlyExported)) {
			ISourceUnitContainerModel foundPackage = p.getPackage(buildContext, parts, 0,
					onlyExported);
			if (foundPackage != null) {
				return Collections.<ISourceUnitContainerModel> singletonList(foundPackage);
			}
		}
		return Collections.emptyList();
	}

	protected ISourceUnitContainerModel getFirstPackage(
			final IBuildContext buildContext, final String packageName,
			final boolean onlyExported) {
		List<ISourceUnitContainerModel> packages = getPackages(buildContext,
				packageName, onlyExported);
		return packages.isEmpty() ? null : packages.get(0);
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return "SourceContainer";
	}

	@Override
	public abstract ISourceUnitContainerModel getPackageForResource(IResource resource);

	@Override
	protected String getElementTypeName() {
		return "SourceContainer";
	}

	public ComponentNameMapping getComponentNameMappingForClass(final String className) {
		return null;
	}
	
	/**
	 * Overrides the parent delegation, so lookups from descendants stop here.
	 */
	public IDocumentationHandler getDocumentationHandler(IBuildContext buildContext) {
		return IDocumentationHandler.STANDARD;
	}

}
