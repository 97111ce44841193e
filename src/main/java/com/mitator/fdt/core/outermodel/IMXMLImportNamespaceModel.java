/*
 * Model element for an MXML import namespace that exposes its URI.
 */
package com.mitator.fdt.core.outermodel;

public interface IMXMLImportNamespaceModel extends IOuterModelElement {
	
	String getUri();
	
}
