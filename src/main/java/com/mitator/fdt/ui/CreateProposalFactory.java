/*
 * Source action under the CREATE_PROPOSAL_FACTORY id that ignores the node it is given and returns
 * a new ASProposalFactory on each call.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.editor.quickassist.proposals.ASProposalFactory;

public class CreateProposalFactory implements IASSourceAction
{
	@Override
	public Object performOnAS(INode root) {
		return new ASProposalFactory();
	}
	
	@Override
	public IActionId getId(){
		return UIActions.CREATE_PROPOSAL_FACTORY;
	}
}
