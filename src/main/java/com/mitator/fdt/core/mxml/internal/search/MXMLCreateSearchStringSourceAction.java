package com.mitator.fdt.core.mxml.internal.search;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

import org.eclipse.core.resources.IFile;

/**
 * Describes where an MXML element is, for search results: "Main.mxml (Line: 12 Column: 4)", the
 * same form as for ActionScript. The column counts from 1, like the ActionScript one.
 */
public class MXMLCreateSearchStringSourceAction implements IMXMLSourceAction {

	public Object performOnMXML(IDOMElement element) {
		String position = " (Line: " + element.getLine() + " Column: "
				+ (element.getColumn() + 1) + ")";
		IFile file = element.getCompilationUnit().getFile();
		if (file != null) {
			return file.getName() + position;
		}
		return position;
	}

	public IActionId getId() {
		return CoreActions.CREATE_SEARCH_STRING;
	}

}
