/*
 * Runs as an MXML source action. From any DOM node it goes to the document root, casts it to
 * IMxmlClassBase, and wraps the root's first class body in a new CalculateInsertionChildNumber.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.quickassist.CalculateInsertionChildNumber;

public class CalculateMemberInsertionChildNumberForMXML implements
		IMXMLSourceAction {

	public IActionId getId() {
		return UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER;
	}

	public Object performOnMXML(IDOMElement node) {
		IMxmlClassBase root = (IMxmlClassBase) node.getRoot();
		ITypeBody body = root.getFirstClassBody();
		return new CalculateInsertionChildNumber(body);
	}
}
