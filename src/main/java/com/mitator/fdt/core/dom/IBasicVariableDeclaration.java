/*
 * Variable declaration node exposing an optional type reference, the initializer expression,
 * namespace details and whether the variable has a function type.
 */
package com.mitator.fdt.core.dom;

public interface IBasicVariableDeclaration extends IDeclaration, IReferencable, IDeclarationBindable, IResolvable {
	
	public boolean hasTypeDeclaration();
	
	public ITypeReference getTypeReference();
	
	@Override
	public boolean isInCustomNamespace();
	
	@Override
	@Deprecated
	public INamespaceDeclaration getNamespaceDeclaration();
	
	public boolean isFunctionType();

	public IExpression getInitializerExpression();

}
