/*
 * Builds the CREATE_MATCH result on the SWC action path: the match points at the element itself
 * with an empty range at offset 0, and the build context is not used.
 */
package com.mitator.fdt.core.search;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;

import org.eclipse.search.ui.text.Match;

public class SWCCreateMatchSourceAction implements ISWCSourceAction {

    @Override
    public Object performOnSWC(IOuterModelElement element, IBuildContext buildContext) {
        return new Match(element, 0, 0);
    }

    @Override
    public IActionId getId() {
        return CoreActions.CREATE_MATCH;
    }

}
