package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantMemberDeclaration;
import com.mitator.fdt.core.abc.model.lists.ElementList;

/**
 * Base interface representing a structured data field.
 */
public interface MemberDeclaration extends Declaration
{

	public static MemberDeclaration UNEXISTANT = new UnexistantMemberDeclaration();

	/**
	 * @return the metadata declarations attached to this member.
	 */
	ElementList<MetadataDeclaration> getMetadata();

	/**
	 * @return the used namespace declaration. Only default (internal, public,
	 *         protected) and custom namespaces are supported
	 */
	String getNamespaceName();

	/**
	 * @return the qualified name of the type.
	 */
	QualifiedName getTypeName();

	/**
	 * Also declared in MasterDeclaration; NamespaceDeclaration extends both, so one implementation
	 * must satisfy both contracts.
	 */
	boolean isPublic();

	boolean isProtected();

	boolean isPrivate();

	boolean isInCustomNamespace();

	/**
	 * @return flag whether currently "internal" has been set
	 */
	public boolean isPackageInternal();
}
