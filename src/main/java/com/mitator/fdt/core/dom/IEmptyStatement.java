/*
 * Statement subtype that declares no members beyond those of IStatement.
 */
package com.mitator.fdt.core.dom;

public interface IEmptyStatement extends IStatement {

}
