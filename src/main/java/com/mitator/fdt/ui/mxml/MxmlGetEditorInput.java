/*
 * Source action that answers the master editor-input request for an MXML node by wrapping the file
 * of the node's compilation unit in a FileEditorInput.
 */
package com.mitator.fdt.ui.mxml;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.UIActions;

import org.eclipse.ui.part.FileEditorInput;

public class MxmlGetEditorInput implements IMXMLSourceAction {

    public IActionId getId() {
        return UIActions.GET_EDITOR_INPUT_FOR_MASTER;
    }

    public Object performOnMXML(IDOMElement node) {
        return new FileEditorInput(node.getCompilationUnit().getFile());
    }

}
