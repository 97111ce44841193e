/*
 * Marker interface for break statement nodes, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IBreakStatement extends IStatement {

}
