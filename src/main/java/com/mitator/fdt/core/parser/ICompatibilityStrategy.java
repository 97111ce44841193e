package com.mitator.fdt.core.parser;

/**
 * 
 * This class computes the compatibility of two type annotated AstNodes.
 */
public interface ICompatibilityStrategy {
	
	/**
	 * Both take untyped nodes, so implementations must check node kinds themselves.
	 */
	public boolean uncachedIsCompatible(Object node1, Object node2);
	public boolean isCompatible(Object node1, Object node2);

}
