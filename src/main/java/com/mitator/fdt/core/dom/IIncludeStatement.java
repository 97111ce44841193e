/*
 * Statement subtype for include statements, declaring no members of its own.
 */
package com.mitator.fdt.core.dom;

public interface IIncludeStatement extends IStatement {

}
