/*
 * Comment edit that can be attached to an interface, namespace, class or variable declaration,
 * with the target chosen by the addTo overload.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;

public interface IEditComment extends IEditNode {
  void addTo(IInterfaceDeclaration d);

  void addTo(INamespaceDeclaration n);

  void addTo(IClassDeclaration c);

  void addTo(IVariableDeclaration v);
}
