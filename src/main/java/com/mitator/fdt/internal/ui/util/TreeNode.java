/*
 * Generic tree node holding a name, a typed entry, untyped data, child nodes and warning and error
 * flags. getNode builds paths by name, and apply walks the tree with a visitor.
 */
package com.mitator.fdt.internal.ui.util;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<E> {

  public String name;

  public E entry;

  public Object data;

  public List<TreeNode<E>> children;

  public boolean hasWarning;

  public boolean hasError;

  public TreeNode(String name) {
    this.name = name;
    children = new ArrayList<TreeNode<E>>();
  }

  public TreeNode() {
    children = new ArrayList<TreeNode<E>>();
  }

  public TreeNode(String name, E obj) {
    this(name);
    entry = obj;
  }

  /**
   * Returns the first child whose name equals part, or else appends a new child with that name, so
   * repeated calls reuse one child.
   */
  public TreeNode<E> getNode(String part) {
    for (TreeNode<E> child : children) {
      if (child.name.equals(part)) {
        return child;
      }
    }
    TreeNode<E> node = new TreeNode<E>(part);
    children.add(node);
    return node;
  }

  public TreeNode<E> getParent() {
    return null;
  }

  /**
   * Post-order walk: visitBefore supplies a collector, each child's apply result goes to it in
   * child order, and visitAfter gives this node's result.
   */
  public <C> C apply(ITreeVisitor<E, C> visitor) {
    ITreeCollector<E, C> collector = visitor.visitBefore(this);
    for (TreeNode<E> childNode : children) {
        C value = childNode.apply(visitor);
        collector.collect(this, value);      
    }
    return visitor.visitAfter(this);
  }

}
