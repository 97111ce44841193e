/*
 * Contract for a type declaration node: it is a declaration, a scope, and a modifiable and
 * bindable element. It exposes its type name, qualified name, body and element name, together with
 * its member functions. Members can be found by kind (methods, getters, setters) or by name. The
 * overloads that take an inheritance flag are deprecated.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.model.IElementName;

import java.util.List;

public interface ITypeDeclaration extends IDeclaration, IScope,
		IModificable, IDeclarationBindable {

	ITypeName getTypeName();

	String getQualifiedName();

	@Deprecated
	boolean isSuperhirarchyCorrect();

	public List<IMethodDeclaration> getMethodDeclarations();

	public List<IGetterDeclaration> getGetterDeclarations();

	public List<ISetterDeclaration> getSetterDeclarations();

	/**
	 * Deprecated variant whose flag selects whether superclass members are included in the result.
	 */
	@Deprecated
	public List<IMethodDeclaration> getMethodDeclarations(
			boolean includeSuperclasses);

	@Deprecated
	public List<IGetterDeclaration> getGetterDeclarations(
			boolean includeSuperclasses);

	@Deprecated
	public List<ISetterDeclaration> getSetterDeclarations(
			boolean includeSuperclasses);

	@Deprecated
	public boolean declaresMethod(String name, boolean includeSuperclasses);

	@Deprecated
	public boolean declaresSetter(String methodName, boolean includeSuperclasses);

	@Deprecated
	public boolean declaresGetter(String name, boolean includeSuperclasses);

	/**
	 * isStaticContext is a Boolean object, so null is a possible argument besides true and false.
	 */
	public IMethodDeclaration getMethodDeclaration(String name,
			Boolean isStaticContext);

	/**
	 * Deprecated lookup that combines the inheritance flag with a nullable static filter.
	 */
	@Deprecated
	public IMethodDeclaration getMethodDeclaration(String name,
			boolean inherited, Boolean isStatic);

	@Deprecated
	public ISetterDeclaration getSetterDeclaration(String name,
			boolean inherited);

	@Deprecated
	public IGetterDeclaration getGetterDeclaration(String name,
			boolean inherited);

	/**
	 * isStaticContext is a Boolean object, so null is a possible argument besides true and false.
	 */
	public IMemberFunctionDeclaration getMemberFunctionDeclaration(String name,
			Boolean isStaticContext);

	/**
	 * Body node holding the members of this type.
	 */
	public ITypeBody getBody();

	public IElementName getElementName();
}
