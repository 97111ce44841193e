/*
 * Answers the GET_CLASS_SUPER action on an MXML DOM element by returning the super binding of a
 * class-base node.
 */
package com.mitator.fdt.core.mxml.internal.outermodel;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

public class GetClassSuperBindingMXMLAction implements IMXMLSourceAction {

	@Override
	public Object performOnMXML(IDOMElement node) {

		if (node instanceof IMxmlClassBase) {
			IMxmlClassBase base = (IMxmlClassBase) node;
			return base.getSuperBinding();
		}

		// Any other node yields null, so callers cannot tell a non-class node from a class with no
		// super binding.
		return null;
	}

	public IActionId getId() {
		return InternalCoreActions.GET_CLASS_SUPER;
	}

}
