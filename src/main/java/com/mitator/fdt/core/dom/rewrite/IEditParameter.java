/*
 * Function parameter edit with a name and type, attached to a basic function declaration.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;

public interface IEditParameter extends IEditNode {
  String getName();

  IEditType getType();

  public void addTo(IBasicFunctionDeclaration basicFunctionDecl);

  public void setType(IEditType type);
}
