/*
 * Formats a node's location as search label text, such as "Main.as (Line: 12 Column: 5)", from the
 * compilation unit's file name and the node's begin line and column.
 */
package com.mitator.fdt.core.search;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;

import org.eclipse.core.resources.IFile;

public class ASCreateSearchStringSourceAction implements IASSourceAction {

    @Override
    public Object performOnAS(INode node) {
        IFile file = node.getCompilationUnit().getFile();
        if (file != null) {
            return file.getName() + " (Line: " + node.getBeginLine() + " Column: " + node.getBeginColumn() + ")";
        } else {
            return " (Line: " + node.getBeginLine() + " Column: " + node.getBeginColumn() + ")";
        }
    }

    @Override
    public IActionId getId() {
        return CoreActions.CREATE_SEARCH_STRING;
    }

}
