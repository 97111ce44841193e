/*
 * Marker interface for continue statement nodes, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IContinueStatement extends IStatement {

}
