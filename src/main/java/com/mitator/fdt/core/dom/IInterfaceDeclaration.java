package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

/**
 * Type declaration for interface.
 */
public interface IInterfaceDeclaration extends ITypeDeclaration {

	/**
	 * Slow. Not deterministic when compilation units are missing because
	 * external libs cannot be resolved when being out of build path.
	 * 
	 * Superceeded by {@link #getSuperInterfaceReferences()}.
	 * 
	 */
	@Deprecated
	public List<IInterfaceDeclaration> getSuperInterfaceDeclarations();

	/**
	 * Preferred over getSuperInterfaceDeclarations, which is deprecated and needs every
	 * compilation unit to resolve.
	 */
	public List<ITypeReference> getSuperInterfaceReferences();

	public IInterfaceBody getBody();

	/**
	 * Binding form of the supertypes, separate from the references above.
	 */
	public List<Binding> getSuperBindings();

}
