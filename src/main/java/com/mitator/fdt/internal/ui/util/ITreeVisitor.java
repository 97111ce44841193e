/*
 * Callbacks TreeNode.apply calls before and after a node's children.
 */
package com.mitator.fdt.internal.ui.util;

public interface ITreeVisitor<E, C> {

  ITreeCollector<E, C> visitBefore(TreeNode<E> n);

  C visitAfter(TreeNode<E> n);

}
