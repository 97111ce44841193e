/*
 * Edit for an extends clause on an interface, attached through addTo.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IInterfaceDeclaration;

public interface IEditExtendsInterface extends IEditNode {
  void addTo(IInterfaceDeclaration basicFunctionDeclarationl);
}
