/*
 * Receives each child's visit result for its parent during TreeNode.apply.
 */
package com.mitator.fdt.internal.ui.util;

public interface ITreeCollector<E, C> {

  void collect(TreeNode<E> parent, C value);
  
}
