/*
 * Decides for each resource proxy whether that resource is selected.
 */
package com.mitator.fdt.haxe.core.utils;

import org.eclipse.core.resources.IResourceProxy;

public interface IResourceProxyFilter {

	public boolean select(IResourceProxy resource);
	
}
