/*
 * Stands in for a method declaration that does not exist: each query answers with an empty name or
 * namespace name, false for every flag, the empty metadata and parameter lists from ABCElements,
 * and QualifiedName.UNEXISTANT as its type.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MethodDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

@SuppressWarnings("deprecation")
public class UnexistantMethodDeclaration implements MethodDeclaration {

	@Override
	public ElementList<MetadataDeclaration> getMetadata() {
		return ABCElements.emptyMetadataList();
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getNamespaceName() {
		return "";
	}

	@Override
	public ElementList<ParameterDeclaration> getParameters() {
		return ABCElements.emptyParameterList();
	}

	@Override
	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	/**
	 * This and the three visibility checks below all return false, so this placeholder matches
	 * none of public, private, protected or package-internal.
	 */
	@Override
	public boolean isPublic() {
		return false;
	}

	@Override
	public boolean isInCustomNamespace() {
		return false;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public boolean isProtected() {
		return false;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public boolean isOverridden() {
		return false;
	}

	@Override
	public boolean isPackageInternal() {
		return false;
	}

	/**
	 * False agrees with the empty list that getParameters returns.
	 */
	@Override
	public boolean hasRestParameter() {
		return false;
	}

}
