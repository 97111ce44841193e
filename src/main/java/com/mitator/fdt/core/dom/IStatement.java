package com.mitator.fdt.core.dom;

/**
 * Marker type with no members; any node kind extending it counts as a statement.
 */
public interface IStatement extends INode {
	//actually nothing than just for marking.
}
