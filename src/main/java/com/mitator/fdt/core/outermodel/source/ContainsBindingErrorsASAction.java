/*
 * Answers CONTAINS_BINDING_ERRORS with a Boolean from ContainsBindingErrorsASVisitor.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.dom.INode;

public class ContainsBindingErrorsASAction implements IASSourceAction {

	public IActionId getId() {
		return CoreActions.CONTAINS_BINDING_ERRORS;
	}

	public Object performOnAS(INode node) {
		ContainsBindingErrorsASVisitor v = new ContainsBindingErrorsASVisitor();
		// Visits from the root, so errors anywhere in the tree count, not only those under the
		// given node.
		node.getRoot().accept(v);
		return v.hasFoundError();
	}
}
