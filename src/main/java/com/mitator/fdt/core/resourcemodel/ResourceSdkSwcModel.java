/*
 * Pairs an SDK-relative SWC path with a workspace resource. The path is what
 * ResourceProject.getSourceContainer compares against, while getResource returns the separate
 * resource given at construction. The model reports that it holds no source files.
 */
package com.mitator.fdt.core.resourcemodel;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * This is a SWC-Model whose path is relative to an SDK.
 */
public class ResourceSdkSwcModel extends AbstractSourceUnitContainer {

	private final IPath relativeSwcName;
	private final IResource resource;


	public ResourceSdkSwcModel(ResourceModel parent, IPath relativeSwcName, IResource resource) {
		super(parent);
		this.relativeSwcName = relativeSwcName;
		this.resource = resource;
	}

	public boolean canContainSourceFiles() {
		return false;
	}

	public IResource getResource() {
		return this.resource;
	}
	
	public IPath getRelativePath() {
		return this.relativeSwcName;
	}
}
