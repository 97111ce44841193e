/*
 * MXML source action registered under the create-proposal-factory id. It ignores the node it is
 * given and returns a new ASProposalFactory on every call.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.quickassist.proposals.ASProposalFactory;

public class MXMLCreateProposalFactory implements IMXMLSourceAction {

	public Object performOnMXML(IDOMElement node) {
		return new ASProposalFactory();
	}

	public IActionId getId() {
		return UIActions.CREATE_PROPOSAL_FACTORY;
	}
}
