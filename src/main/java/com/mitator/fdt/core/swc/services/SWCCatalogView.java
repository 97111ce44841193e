/*
 * Interface exposing a set of component name mappings through one method.
 */
package com.mitator.fdt.core.swc.services;

import com.mitator.fdt.core.swc.model.ComponentNameMapping;

import java.util.Set;

public interface SWCCatalogView
{
	Set<ComponentNameMapping> getComponentMappings();
}
