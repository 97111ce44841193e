/*
 * Source action under the GET_TARGET_TYPE_BODY id that takes a declaration node and returns the
 * body of the type enclosing it.
 */
package com.mitator.fdt.core.dom.action;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class ASGetTargetBodyAction implements IASSourceAction {

	public Object performOnAS(INode node) {
		// The node must be an IDeclaration with an enclosing type; otherwise the cast or the
		// getBody call throws.
		ITypeDeclaration parentType = ((IDeclaration) node).getParentType();
		return parentType.getBody();
	}

	public IActionId getId() {
		return CoreActions.GET_TARGET_TYPE_BODY;
	}
}
