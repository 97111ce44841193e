package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantMasterDeclaration;
import com.mitator.fdt.core.abc.model.lists.MemberList;

/**
 * Object interface offering access to the (semantic) representation of a master
 * declaration. Class and interface declarations are master declarations.
 */
public interface MasterDeclaration extends Declaration
{

	/**
	 * A master declaration which can be used as model element.
	 */
	public static MasterDeclaration UNEXISTANT = new UnexistantMasterDeclaration();

	MemberList<MemberDeclaration> getMembers();

	/**
	 * @return the fully qualified name of this class. e.g. package.ClassName
	 */
	String getQualifiedName();

	/**
	 * @return name of the namespace. It does not necessarily has to be the same
	 *         as the package name
	 */
	String getNamespaceName();

	/**
	 * Also declared in MemberDeclaration; NamespaceDeclaration extends both, so one implementation
	 * must satisfy both contracts.
	 */
	public boolean isPublic();
	
	public boolean isPrivate();
	
	/**
	 * @return flag whether currently "internal" has been set
	 */
	public boolean isPackageInternal();
}
