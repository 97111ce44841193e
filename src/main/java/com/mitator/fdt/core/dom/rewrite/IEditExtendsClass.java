/*
 * Edit for a class's extends clause, attached to a class declaration; addTo declares
 * NodeAlreadySetException.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.internal.core.parser.rewrite.NodeAlreadySetException;

public interface IEditExtendsClass extends IEditNode {
  public void addTo(IClassDeclaration classDeclaration) throws NodeAlreadySetException;
}
