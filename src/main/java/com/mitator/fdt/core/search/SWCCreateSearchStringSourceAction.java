/*
 * Labels an SWC element with its name and its source container's name joined by " - ", for example
 * "Foo - lib.swc"; the build context is not used.
 */
package com.mitator.fdt.core.search;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;

public class SWCCreateSearchStringSourceAction implements ISWCSourceAction {

    @Override
    public Object performOnSWC(IOuterModelElement element, IBuildContext buildContext) {
        return element.getName() + " - " + element.getSourceContainer().getName();
    }

    @Override
    public IActionId getId() {
        return CoreActions.CREATE_SEARCH_STRING;
    }

}
