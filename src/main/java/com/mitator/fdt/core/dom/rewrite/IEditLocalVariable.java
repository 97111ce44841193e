/*
 * Local variable edit that is both a declaration and a statement; it carries a name and type, an
 * optional semicolon and assignment text, and attaches to a literal or to a node at a child
 * number.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;

public interface IEditLocalVariable extends IEditDeclaration, IEditStatement {

  public String getName();

  public IEditType getType();

  public void setName(String name);

  public void setType(IEditType type);

  void addSemicolon(boolean addSemicolon);

  public void addTo(ILiteral targetNode);

  @Override
  public void addTo(INode targetNode, int childNumber);

  public void addAssignment(boolean addAssignment, String valueContent);
}
