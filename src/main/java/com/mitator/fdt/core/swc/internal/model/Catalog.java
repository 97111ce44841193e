/*
 * Holds what is read from an archive's catalog: its entry name, the SWF names listed as libraries,
 * and component name mappings.
 */
package com.mitator.fdt.core.swc.internal.model;

import java.util.ArrayList;
import java.util.List;

public class Catalog {
	
	public final static Catalog EMPTY = new Catalog("EMPTY");
	
	
	public final String name;
	
	public final List<String> relevantSWFs = new ArrayList<String>();

	public final List<ComponentNameMappingImpl> componentMappings = new ArrayList<ComponentNameMappingImpl>();

	
	public Catalog(String name)
	{
		this.name = name;
	}
}
