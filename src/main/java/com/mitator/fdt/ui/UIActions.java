/*
 * Enumerates UI-side action ids; each constant returns its fixed string from getId, e.g.
 * OPEN_EDITOR gives "com.mitator.fdt.core.OpenEditorSourceAction".
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.outermodel.source.IActionId;

public enum UIActions implements IActionId {
	
	GET_EDITOR_INPUT_FOR_MASTER("com.mitator.fdt.core.GetEditorInputAction"),
	OPEN_EDITOR("com.mitator.fdt.core.OpenEditorSourceAction"),
	CALCULATE_MEMBER_INSERTION_CHILD_NUMBER("com.mitator.fdt.core.CalculateMemberInsertionChildNumber"),
	CREATE_PROPOSAL_FACTORY("com.mitator.fdt.core.CreateProposalFactory");
	
	private final String id;

	private UIActions(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}
	
}
