/*
 * Declares what class and interface declarations share beyond MasterDeclaration: super-interface
 * names, methods, getters, setters and metadata. ClassDeclaration adds fields, static members and
 * a constructor on top.
 */
package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

public interface TypeDeclaration extends MasterDeclaration
{

	/**
	 * Gives QualifiedName values rather than InterfaceDeclaration objects.
	 */
	ElementList<QualifiedName> getSuperInterfaceNames();

	MemberList<MethodDeclaration> getMethods();

	MemberList<GetterDeclaration> getGetters();

	MemberList<SetterDeclaration> getSetters();

	ElementList<MetadataDeclaration> getMetadata();

}
