/*
 * Tree node for binding trees in the quick views: it pairs a binding with the build context it
 * belongs to, its depth and a link to its parent. Parent, level and binding are fixed at
 * construction, while children are attached later through setChildren.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

public class BindingNode {

	private final Binding binding;
	/**
	 * Depth in the tree; BindingRoot gives its root level 0.
	 */
	private final int level;
	/**
	 * Null for the root node.
	 */
	private final BindingNode parent;
	/**
	 * Null until setChildren is called; the list given is stored as is, not copied.
	 */
	private List<BindingNode> children;
	private IBuildContext buildContext;

	public BindingNode(Binding binding, int level, BindingNode parent, IBuildContext buildContext) {
		this.binding = binding;
		this.level = level;
		this.parent = parent;
		this.buildContext = buildContext;
	}

	public Binding getBinding() {
		return binding;
	}

	public int getLevel() {
		return level;
	}

	public BindingNode getParent() {
		return parent;
	}

	public void setChildren(List<BindingNode> children) {
		this.children = children;
	}

	public List<BindingNode> getChildren() {
		return children;
	}

	public IBuildContext getBuildContext() {
		return buildContext;
	}
}
