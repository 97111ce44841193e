package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * Container with local controlled variables. like function declaration bodys,
 * watch expressions, with statements, try catch statements, catchclauses.
 * 
 * 
 */
public interface ILocalVariableContainer {

	/**
	 * Name and offset together pick the binding, since the same name may occur at several offsets.
	 */
	public Binding getLocalVariableDeclarationBinding(String name,
			int offsetOfName);
}
