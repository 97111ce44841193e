package com.mitator.fdt.core.swc.internal.services;

import com.mitator.fdt.core.swc.internal.model.SWC;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;
import com.mitator.fdt.core.swc.services.SWCCatalogView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This is a simple class which only stores some data.
*/
public class SWCCatalogViewImpl  implements SWCCatalogView {

	private Set<ComponentNameMapping> componentMappings = new HashSet<ComponentNameMapping>();

	/**
	 * The copy is a HashSet, so mappings that are equal are collapsed, and the view does not
	 * change if the catalog list changes later.
	 */
	public SWCCatalogViewImpl(SWC swc) {
		// create defensive copy
		final Set<ComponentNameMapping> tempMappingList = new HashSet<ComponentNameMapping>(swc.catalog.componentMappings);
		// make set not modifiable because we will hand it out to the outside
		componentMappings = Collections.unmodifiableSet(tempMappingList);
	}
	

	public Set<ComponentNameMapping> getComponentMappings() {
		return componentMappings;
	}
	
}
