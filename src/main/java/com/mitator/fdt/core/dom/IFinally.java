/*
 * Node exposing the block of a finally clause through getBlock.
 */
package com.mitator.fdt.core.dom;

public interface IFinally extends INode {
    IBlock getBlock();
}
