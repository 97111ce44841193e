package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantClassDeclaration;
import com.mitator.fdt.core.abc.model.lists.MemberList;

/**
 * Object interface offering access to the (semantic) representation of a class
 * declaration.
 */
public interface ClassDeclaration extends TypeDeclaration
{

	/** Placeholder class declaration which can be used in model. */
	public static ClassDeclaration UNEXISTANT = new UnexistantClassDeclaration();

	/**
	 * Interface constants are implicitly static final, so the placeholder above is one instance
	 * shared by every caller.
	 */
	QualifiedName getSuperClassName();

	ConstructorDeclaration getConstructor();

	MemberList<FieldDeclaration> getFields();

	MemberList<FieldDeclaration> getStaticFields();

	MemberList<MethodDeclaration> getStaticMethods();

	MemberList<GetterDeclaration> getStaticGetters();

	MemberList<SetterDeclaration> getStaticSetters();

	MemberList<NamespaceDeclaration> getNamespaces();

	boolean isDynamic();

	boolean isFinal();
}
