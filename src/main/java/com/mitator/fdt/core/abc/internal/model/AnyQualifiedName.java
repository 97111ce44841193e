/*
 * Fixed qualified name for the any type: name and full name are "*", the namespace is empty, and
 * there is no type parameter.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.model.QualifiedName;

public class AnyQualifiedName implements QualifiedName {
	public String getName() {
		return "*";
	}

	public String getFullName() {
		return "*";
	}

	public String getNamespaceName() {
		return "";
	}

	public QualifiedName getParameterName() {
		return QualifiedName.UNEXISTANT;
	}

	public boolean hasParameters() {
		return false;
	}
}
