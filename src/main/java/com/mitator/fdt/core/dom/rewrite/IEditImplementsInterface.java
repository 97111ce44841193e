/*
 * Edit for one implemented interface, attached to a class declaration.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IClassDeclaration;

public interface IEditImplementsInterface extends IEditNode {
  void addTo(IClassDeclaration cd);
}
