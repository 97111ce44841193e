/*
 * Source action under the CALCULATE_MEMBER_INSERTION_CHILD_NUMBER id that takes a type declaration
 * node and returns a CalculateInsertionChildNumber built over that type's body.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.editor.quickassist.CalculateInsertionChildNumber;

public class CalculateMemberInsertionChildNumberForAS implements
		IASSourceAction {

	@Override
	public IActionId getId() {
		return UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER;
	}

	@Override
	public Object performOnAS(INode root) {

		// The root must be an ITypeDeclaration; any other node type makes this cast throw
		// ClassCastException.
		ITypeDeclaration typeDeclaration = (ITypeDeclaration) root;
		ITypeBody body = typeDeclaration.getBody();
		return new CalculateInsertionChildNumber(body);
	}
}
