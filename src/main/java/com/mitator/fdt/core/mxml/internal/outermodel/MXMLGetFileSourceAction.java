/*
 * Answers the GET_FILE action for any MXML DOM element by returning its compilation unit's file,
 * whatever kind of element it is.
 */
package com.mitator.fdt.core.mxml.internal.outermodel;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class MXMLGetFileSourceAction implements IMXMLSourceAction {

	@Override
	public Object performOnMXML(IDOMElement node) {
		return node.getCompilationUnit().getFile();
	}

	public IActionId getId() {
		return CoreActions.GET_FILE;
	}

}
