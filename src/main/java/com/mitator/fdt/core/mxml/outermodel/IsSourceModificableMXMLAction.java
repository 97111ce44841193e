/*
 * Answers the is-source-modifiable action with Boolean.TRUE for every MXML element, whatever
 * element is passed in.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class IsSourceModificableMXMLAction implements IMXMLSourceAction {


	public Object performOnMXML(IDOMElement element) {
		return Boolean.TRUE;
	}

	public IActionId getId() {
		return CoreActions.IS_SOURCE_MODIFICABLE;
	}

}
