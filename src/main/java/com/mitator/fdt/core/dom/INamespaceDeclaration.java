package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * Declaration like <code>private namespace foo</code>;
 * 
 * 
 */
public interface INamespaceDeclaration extends IDeclaration, IReferencable,
		IDeclarationBindable {

	/**
	 * The answer is asked for a given scope and offset, not as a fixed property of the
	 * declaration.
	 */
	public boolean isOpenAt(IScope currentScope, int lookUpOffset);

	/**
	 * Redeclared from IDeclaration with the same return type.
	 */
	@Override
	public IElementName getElementName();

	public INamespaceName getNamespaceName();

	/**
	 * in case of <code>use namespace ns1;</code>, you have to know that
	 * there can be more declarations with the name ns1 which opens according
	 * to current scope.
	 * 
	 */
	public String getURL();

	/**
	 * even if <code>use namespace ns1;</code> is not the declaration of ns1
	 * it can be looked up to it with this method.
	 */
	public Binding getReferingNamespaceBinding();
	
	/**
	 * Qualifies the value that getURL returns.
	 */
	public boolean isCustomURL();
}
