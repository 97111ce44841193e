/*
 * A source action whose result is a provider that picks a template collection from the language of
 * the node's project. Only AS3 projects get a collection; any other language yields null, so
 * callers must expect null.
 */
package com.mitator.fdt.core.code.generator;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ITemplateCollectionProviderForNode;

public class ASGetTemplateCollection implements IASSourceAction {

    /**
     * The node passed here is not used; the lookup happens later, per node, inside the returned
     * provider.
     */
    public Object performOnAS(INode as) {
        return new ITemplateCollectionProviderForNode() {
            public TemplateCollection getTemplateCollectionFor(INode n) {
                Language language = n.getCompilationUnit().getFlashProject().getLanguage();
                switch (language) {
                    case AS3:
                        return AS3TemplateCollection.INSTANCE;
                    default:
                        return null;
                }
            }
        };
    }

    public IActionId getId() {
        return CoreActions.GET_TEMPLATE_COLLECTION;
    }

}
