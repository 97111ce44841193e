/*
 * When the caret is on a variable name, marks the enclosing variable declaration and passes it to
 * the inherited reference search.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class VariableOccurenceGenerator extends
        AbstractOccurenceGenerator {
    protected void createOccurences(CommonNode nodeAt) {
        
        // if we are on a variable declaration find all references in the file
        
        if (nodeAt instanceof IVariableName) {
            // The cast expects the name's parent to be a basic variable declaration, and any other
            // parent throws ClassCastException.
            IBasicVariableDeclaration varDecl = (IBasicVariableDeclaration) nodeAt
                    .getNodeParent();
            createOccurence(varDecl);
            createReferenceOccurences(varDecl);
        }
    }
}
