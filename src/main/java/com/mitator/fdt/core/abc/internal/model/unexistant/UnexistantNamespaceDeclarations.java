/*
 * Stands in for a namespace declaration that does not exist: its name, namespace name, qualified
 * name and URL are all empty, every access flag is false, its member and metadata lists are the
 * empty ones from ABCElements, and its type is QualifiedName.UNEXISTANT.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

public final class UnexistantNamespaceDeclarations implements NamespaceDeclaration {

	public String getName() {
		return "";
	}

	public String getNamespaceName() {
		return "";
	}

	public String getQualifiedName() {
		return "";
	}

	/**
	 * The URL is empty like every other text property of this placeholder.
	 */
	public String getURL() {
		return "";
	}

	public boolean isPublic() {
		return false;
	}

	public boolean isPrivate() {
		return false;
	}

	public boolean isPackageInternal() {
		return false;
	}

	/**
	 * Empty, so iterating the members of this placeholder yields nothing.
	 */
	public MemberList<MemberDeclaration> getMembers() {
		return ABCElements.emptyMemberList();
	}

	public ElementList<MetadataDeclaration> getMetadata() {
		return ABCElements.emptyMetadataList();
	}

	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	public boolean isInCustomNamespace() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

}
