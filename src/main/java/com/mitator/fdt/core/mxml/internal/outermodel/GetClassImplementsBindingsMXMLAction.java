/*
 * Answers the GET_CLASS_IMPLEMENTS action on an MXML DOM element: class-base nodes return their
 * implements bindings, and any other node returns an empty list.
 */
package com.mitator.fdt.core.mxml.internal.outermodel;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

import java.util.Collections;

public class GetClassImplementsBindingsMXMLAction implements
		IMXMLSourceAction {

	@Override
	public Object performOnMXML(IDOMElement node) {

		if (node instanceof IMxmlClassBase) {
			IMxmlClassBase base = (IMxmlClassBase) node;
			return base.getImplementsBindings();
		}

		// Non-class nodes get an immutable empty list rather than null, so callers can iterate the
		// result without a null check.
		return Collections.emptyList();
	}

	public IActionId getId() {
		return InternalCoreActions.GET_CLASS_IMPLEMENTS;
	}

}
