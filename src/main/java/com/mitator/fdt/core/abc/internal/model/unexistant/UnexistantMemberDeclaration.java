/*
 * Answers every MemberDeclaration query with a fixed value and keeps no fields, so all instances
 * answer alike and never change.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

/**
 * Empty MemberDeclaration. Names are "", the type is UNEXISTANT, metadata is empty, and every
 * visibility check answers false.
 */
public class UnexistantMemberDeclaration implements MemberDeclaration {

	public ElementList<MetadataDeclaration> getMetadata() {
		return ABCElements.emptyMetadataList();
	}

	/**
	 * The empty string rather than null, the same as getNamespaceName.
	 */
	public String getName() {
		return "";
	}

	public String getNamespaceName() {
		return "";
	}

	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	/**
	 * Since none of the five visibility checks returns true, a caller that branches on them falls
	 * through to whatever case it uses when none applies.
	 */
	public boolean isPublic() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	public boolean isPrivate() {
		return false;
	}

	public boolean isInCustomNamespace() {
		return false;
	}

	public boolean isPackageInternal() {
		return false;
	}
}
