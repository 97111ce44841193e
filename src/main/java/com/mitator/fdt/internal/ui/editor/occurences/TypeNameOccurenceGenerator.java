/*
 * When the caret is on a type name, marks that name and passes it to the inherited reference
 * search for the current compilation unit.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.ITypeName;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class TypeNameOccurenceGenerator extends
        AbstractOccurenceGenerator {
    protected void createOccurences(CommonNode nodeAt) {
        // mark all typenames through the file
        if (nodeAt instanceof ITypeName) {
            ITypeName typeName = (ITypeName) nodeAt;
            createOccurence(typeName);
            createReferenceOccurences(typeName);
        }
    }
}
