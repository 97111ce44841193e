/*
 * Marks a referencable node under the caret, or the referencable node that is its parent, and
 * passes each one found to the inherited reference search.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class MxmlOccurenceGenerator extends
        AbstractOccurenceGenerator {
    protected void createOccurences(CommonNode nodeAt) {
        // mark all instances in mxml
        if (nodeAt.getNodeParent() instanceof IReferencableNode) {
            IReferencableNode refNode = (IReferencableNode) nodeAt
                    .getNodeParent();
            createOccurence(refNode);
            createReferenceOccurences(refNode);
        }
        // The two checks are independent, so when both the caret node and its parent are
        // referencable, each of them is marked and searched.
        if (nodeAt instanceof IReferencableNode) {
            IReferencableNode refNode = (IReferencableNode) nodeAt;
            createOccurence(refNode);
            createReferenceOccurences(refNode);
        }
    }
}
