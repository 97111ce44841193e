/*
 * Source action that builds a member text edit generator for the node's root class. It aims the
 * generator at the root's first class body and uses the shared MXML template collection.
 */
package com.mitator.fdt.core.mxml.dom.action;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.code.generator.MXMLTemplateCollection;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class MXMLGetMemberTextEditGenerator implements IMXMLSourceAction {

	public Object performOnMXML(IDOMElement node) {
		IMxmlClassBase root = (IMxmlClassBase) node.getRoot();
		// A null body is passed through as is; the generator then wraps the member in a new CDATA
		// script block instead of inserting into a body.
		ITypeBody body = root.getFirstClassBody();
		return new MXMLMemberTextEditGenerator(root, body, MXMLTemplateCollection.INSTANCE);
	}

	public IActionId getId() {
		return CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR;
	}

}
