/*
 * Qualified name built from two given strings rather than from a constant-pool entry. It never
 * carries a type parameter, and its full name joins namespace and name with a colon unless the
 * namespace is empty.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.model.QualifiedName;

public class SynteticQualifiedName implements QualifiedName {
	
	private final String namespaceName;
	private final String name;

	public SynteticQualifiedName(String namespaceName, String name) {
		this.namespaceName = namespaceName;
		this.name = name;
	}

	public String getFullName() {
		return "".equals(namespaceName) ? name : namespaceName + ":" + name;
	}

	public String getName() {
		return name;
	}

	public String getNamespaceName() {
		return namespaceName;
	}
	
	public QualifiedName getParameterName() {
		return QualifiedName.UNEXISTANT;
	}
	
	public boolean hasParameters() {
		return false;
	}

}
