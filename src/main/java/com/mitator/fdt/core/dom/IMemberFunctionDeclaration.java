package com.mitator.fdt.core.dom;

import com.mitator.fdt.internal.core.parser.IVisibilitySupporting;

/**
 * The overriding and implementing queries below are all deprecated and walk up to supertypes. New
 * code should use reference-based lookups such as getSuperInterfaceReferences.
 */
public interface IMemberFunctionDeclaration extends IBasicFunctionDeclaration, IVisibilitySupporting{
        
	/**
	 * @deprecated Not deterministic when compilation units are missing because
	 * external libs cannot be resolved when being out of build path.
	 */
	@Deprecated
	public boolean isOverriding();
	
	/**
	 * @deprecated Not deterministic when compilation units are missing because
	 * external libs cannot be resolved when being out of build path.
	 */
	@Deprecated
	public boolean isImplementing();
	
	/**
	 * 
	 * Upward traversal to supertype to find an overriding function
	 * 
	 * Slow.
	 * 
	 * @return overriding IMemberFunctionDeclaration
	 * 
	 * @deprecated Not deterministic when compilation units are missing because
	 * external libs cannot be resolved when being out of build path.
	 */
	@Deprecated
	public IMemberFunctionDeclaration getOverriding();
	
	/**
	 * 
	 * Upward traversal to supertype to find an implementing function
	 * 
	 * Slow.
	 * 
	 * @return find implementing IMemberFunctionDeclaration
	 * 
	 * @deprecated Not deterministic when compilation units are missing because
	 * external libs cannot be resolved when being out of build path.
	 */
	@Deprecated
	public IMemberFunctionDeclaration getImplementing();

	public boolean isConstructor();
	
}
