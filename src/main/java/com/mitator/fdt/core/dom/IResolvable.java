/*
 * Declares how a node reports its resolved type, both as a binding and as a model type.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public interface IResolvable {

	Binding getTypeBinding();

	Type getType();
	
	boolean isTyped();

}
