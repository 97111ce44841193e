/*
 * Label that is at once a name node and a statement.
 */
package com.mitator.fdt.core.dom;

public interface ILabel extends IName, IStatement {

}
