/*
 * Root of every edit type: each yields a TextEdit for an offset shift and names its target node
 * and child position.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.INode;

import org.eclipse.text.edits.TextEdit;

public interface IEditNode {
  public TextEdit getTextEdit(int offsetShift);

  INode getTargetNode();

  int getChildNumber();
}
