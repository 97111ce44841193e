/*
 * Holds the top of a binding tree: one BindingNode for the declaration binding, at level 0 with no
 * parent.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class BindingRoot {

	private BindingNode root;

	public BindingRoot(Binding declarationBinding, IBuildContext buildContext) {
		root = new BindingNode(declarationBinding, 0, null, buildContext);
	}

	public BindingNode getRoot() {
		return root;
	}
}
