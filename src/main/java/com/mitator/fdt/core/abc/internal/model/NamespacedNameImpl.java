/*
 * Keeps a short name and an array of namespace names in final fields. The array is stored and
 * returned exactly as passed, so callers share it.
 */
package com.mitator.fdt.core.abc.internal.model;

public class NamespacedNameImpl implements NamespacedName {

	private final String shortName;
	private final String[] namespaceNames;

	public NamespacedNameImpl(String shortName, String[] namespaceNames) {
		this.shortName = shortName;
		this.namespaceNames = namespaceNames;
	}

	public String getShortName() {
		return shortName;
	}

	public String[] getNamespaceNames() {
		return namespaceNames;
	}

}
