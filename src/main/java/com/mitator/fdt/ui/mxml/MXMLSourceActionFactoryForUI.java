/*
 * Fills the inherited action table, through putAction in the constructor, with four MXML source
 * actions, among them opening an editor at a node and wrapping a node's file as editor input.
 */
package com.mitator.fdt.ui.mxml;

import com.mitator.fdt.core.outermodel.source.AbstractSourceActionFactory;
import com.mitator.fdt.ui.mxml.editor.completion.processor.CalculateMemberInsertionChildNumberForMXML;
import com.mitator.fdt.ui.mxml.editor.completion.processor.MXMLCreateProposalFactory;

public class MXMLSourceActionFactoryForUI extends AbstractSourceActionFactory {

    public MXMLSourceActionFactoryForUI() {
        putAction(new OpenMXMLEditorAction());
        putAction(new CalculateMemberInsertionChildNumberForMXML());
        putAction(new MXMLCreateProposalFactory());
        putAction(new MxmlGetEditorInput());
    }

}
