/*
 * When the caret rests on a function's name, marks the enclosing function declaration and passes
 * that declaration to the inherited reference search, so its uses are highlighted as well.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IFunctionName;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class FunctionOccurenceGenerator extends
        AbstractOccurenceGenerator {
    protected void createOccurences(CommonNode nodeAt) {

        // if we are on an function declaration find all references in the file

        if (nodeAt instanceof IFunctionName) {
            // The cast expects the name's parent to be a basic function declaration, and any other
            // parent throws ClassCastException; the parent, not the name node, is what gets
            // marked.
            IBasicFunctionDeclaration funcDecl = (IBasicFunctionDeclaration) nodeAt
                    .getNodeParent();
            createOccurence(funcDecl);
            createReferenceOccurences(funcDecl);
        }
    }
}
