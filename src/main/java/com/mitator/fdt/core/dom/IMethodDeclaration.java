/*
 * Member function declaration that redeclares isConstructor with an unchanged signature.
 */
package com.mitator.fdt.core.dom;

public interface IMethodDeclaration extends IMemberFunctionDeclaration {

 	@Override
	public boolean isConstructor();
}
