/*
 * Handles only ASTAS3Root nodes, and binds them by calling the root node's own bind method.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.internal.core.parser.ASTAS3Root;

public class AS3RootBinder extends AbstractBinder {

	public AS3RootBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean isResponsibleFor(Object node) {
		return node instanceof ASTAS3Root;
	}

	@Override
	public void bind(Object node) {
		ASTAS3Root root = (ASTAS3Root)node;
		root.bind();
	}
}
