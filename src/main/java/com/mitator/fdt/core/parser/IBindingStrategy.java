package com.mitator.fdt.core.parser;

/**
 * 
 * This class computes the binding of a type annotated AstNode.
 */
public interface IBindingStrategy {
	
	/**
	 * Takes untyped nodes. ModifiersPassBindingVisitor passes IModifierName nodes.
	 */
	public void bind(Object node);

}
