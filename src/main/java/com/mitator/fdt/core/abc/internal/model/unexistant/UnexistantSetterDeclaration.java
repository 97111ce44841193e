/*
 * Stands in for a setter declaration that does not exist, answering like the placeholder method
 * declaration: empty name and namespace name, false for every flag, the empty metadata and
 * parameter lists from ABCElements, and QualifiedName.UNEXISTANT as its type.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.SetterDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

@SuppressWarnings("deprecation")
public class UnexistantSetterDeclaration implements SetterDeclaration {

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

	/**
	 * An empty list, consistent with hasRestParameter returning false below.
	 */
	@Override
	public ElementList<ParameterDeclaration> getParameters() {
		return ABCElements.emptyParameterList();
	}

	@Override
	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	/**
	 * This and the other visibility checks return false, so the placeholder counts as none of
	 * public, private, protected or package-internal.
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

	@Override
	public boolean hasRestParameter() {
		return false;
	}

}
