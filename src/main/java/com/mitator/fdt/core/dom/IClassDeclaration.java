package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

/**
 * A class declaration. As an IScopeTypeProvider, it supplies the receiver class for unqualified
 * calls made in its scope.
 */
public interface IClassDeclaration extends ITypeDeclaration, IScopeTypeProvider {

	List<IBasicVariableDeclaration> getFieldDeclarations();	

	boolean hasExtendsClause();

	ITypeReference getExtendsTypeReference();

	List<ITypeReference> getImplementsTypeReferences();

	@Deprecated
	IClassDeclaration getSuperClassDeclaration();

	/*
	 * Only resolves the referenced super class (so null if not used in the source).
	 */
	Binding getSuperBinding();

	/*
	 * Only resolves the referenced implemented interfaces (so empty if not used in the source).
	 */
	List<Binding> getImplementBindings(); 

	IBasicVariableDeclaration getFieldDeclaration(String name);

	@Deprecated
	boolean isSuperClassOf(IClassDeclaration classDeclaration);

	IClassBody getBody();

	boolean isTopClass();

	@Deprecated
	List<IInterfaceDeclaration> getImplementedInterfaces();

	IImplementsTypes getImplementsTypes();
}
