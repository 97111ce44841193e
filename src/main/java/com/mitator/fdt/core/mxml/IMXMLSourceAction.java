/*
 * Declares a source action that, beyond the shared interface, can also be performed on an MXML DOM
 * element.
 */
package com.mitator.fdt.core.mxml;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.outermodel.source.ISourceAction;

public interface IMXMLSourceAction extends ISourceAction {

	public abstract Object performOnMXML(IDOMElement element);

}
