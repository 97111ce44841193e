package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IResource;

/**
 * Provides information about resources.
 */
public interface IResourceListener {

	/**
	 * Called when a resource was added.
	 */
	void resourceAdded(IResource resource);

	/**
	 * Called when a resource changed.
	 */
	void resourceChanged(IResource resource);

	/**
	 * Called when a resource was removed.
	 */
	void resourceRemoved(IResource resource);

	/**
	 * When all changes are done.
	 */
	void changeComplete(int kind);
}
