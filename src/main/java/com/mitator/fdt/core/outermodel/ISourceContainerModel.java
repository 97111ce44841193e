/*
 * Extends a source unit container with package-name checks and component name mappings. A package
 * can be checked for existence under a source-root prefix, with or without non-public packages.
 * Mappings are found by class name or by URI, and the set of known component URIs is also exposed.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.swc.model.ComponentNameMapping;

import java.util.Collection;

import org.eclipse.core.resources.IResource;

public interface ISourceContainerModel extends ISourceUnitContainerModel {

	public String getPackageName();
	
	public boolean packageExist(IBuildContext buildContext, String sourceRootPrefix, boolean includeNonPublic);
	
	public ComponentNameMapping getComponentNameMappingForClass(String className);
	
	public boolean isSdkBased();

	
	public ISourceUnitContainerModel getPackageForResource(IResource resource);

	public Collection<? extends ComponentNameMapping> getComponentNameMappings();

	public Collection<? extends ComponentNameMapping> getComponentNameMappingsWithURI(String uri);

	public Collection<? extends String> getComponentURIs();
}
