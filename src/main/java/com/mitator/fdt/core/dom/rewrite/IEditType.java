/*
 * Type annotation edit with a name and a colon flag, attached to a function declaration or to a
 * variable declaration.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;

public interface IEditType extends IEditNode {

  String getName();

  boolean hasColon();

  void setColon(boolean b);

  public void addTo(IBasicFunctionDeclaration basicFunctionDecl);

  void addTo(IVariableDeclaration node);
}
