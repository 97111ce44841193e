/*
 * Catch clause node with its exception parameter and handler block.
 */
package com.mitator.fdt.core.dom;

public interface ICatch extends INode {

	IParameter getParameter();

	IBlock getBlock();

}
