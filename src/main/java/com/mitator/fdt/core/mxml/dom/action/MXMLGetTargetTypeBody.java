/*
 * Source action that returns the first class body of the node's root as the target for inserted
 * code; a root that is not an IMxmlClassBase fails the cast.
 */
package com.mitator.fdt.core.mxml.dom.action;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class MXMLGetTargetTypeBody implements IMXMLSourceAction {

	public Object performOnMXML(IDOMElement node) {
		IMxmlClassBase root = (IMxmlClassBase) node.getRoot();
		return root.getFirstClassBody();
	}

	public IActionId getId() {
		return CoreActions.GET_TARGET_TYPE_BODY;
	}

}
