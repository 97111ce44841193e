/*
 * Marker node type for conditional compilation blocks, declaring no members.
 */
package com.mitator.fdt.core.dom;

public interface IConditionalCompilationBlock extends INode {

}
