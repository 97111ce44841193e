/*
 * Placeholder qualified name whose name, full name and namespace name are all empty.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.QualifiedName;

@SuppressWarnings("deprecation")
public class UnexistantQualifiedName implements QualifiedName {

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getFullName() {
		return "";
	}

	@Override
	public String getNamespaceName() {
		return "";
	}

	/**
	 * hasParameters returns false, so a caller that checks it before calling this goes no further.
	 */
	@Override
	public QualifiedName getParameterName() {
		return QualifiedName.UNEXISTANT;
	}

	@Override
	public boolean hasParameters() {
		return false;
	}

}
