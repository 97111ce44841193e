/*
 * Source action that, performed on an MXML tag, returns a rename-processor factory for the
 * compilation unit holding that tag.
 */
package com.mitator.fdt.core.mxml.refactoring;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class MXMLGetRenameProcessorFactory implements IMXMLSourceAction {

	@Override
	public Object performOnMXML(IDOMElement tag) {
		// A fresh factory is built per call, bound to the tag's whole compilation unit rather than
		// the tag itself.
		return new MXMLRenameProcessorFactory(tag.getCompilationUnit());
	}
	
	public IActionId getId() {
		return CoreActions.GET_RENAME_PROCESSOR_FACTORY;
	}
	
}
