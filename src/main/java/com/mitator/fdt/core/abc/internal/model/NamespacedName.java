/*
 * Pairs a short name with the names of the namespaces it may belong to.
 */
package com.mitator.fdt.core.abc.internal.model;

public interface NamespacedName {

	String getShortName();

	String[] getNamespaceNames();

}
