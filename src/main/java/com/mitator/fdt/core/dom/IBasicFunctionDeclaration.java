package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.internal.core.parser.IVectorType;

import java.util.List;

/**
 * A function declaration that is also a scope holding its parameters and local variables.
 */
public interface IBasicFunctionDeclaration
	extends IDeclaration, IReferencable, IScope, IDeclarationBindable, IResolvable, ILocalVariableContainer, IVectorType {

	/**
	 * If this function is solo or in a Class/Interface and has a namespace declaration at front, this method returns true, otherwise false.
	 */
	@Override
	boolean isInCustomNamespace();

	@Override
	INamespaceDeclaration getNamespaceDeclaration();

	/**
	 * The parameters as a list. getParameterNode returns the node that holds them.
	 */
	List<IParameter> getParameterDeclarations();
	
	IParameters getParameterNode();

	IBlock getBlock();

	IReturnType getReturnType();

	@Override
	IElementName getElementName();

	IModifiers getModifiers();
	
	IBasicVariableDeclaration getVariableDeclaration(String name, int endPos); 
	IBasicVariableDeclaration getLocalVariableDeclaration(String name, int endPos); 

}
