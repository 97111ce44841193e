/*
 * Marks the import name under the caret and the references to that import found by the inherited
 * import search, but skips wildcard package imports ending in an asterisk.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class ImportNameOccurenceGenerator extends
        AbstractOccurenceGenerator {
    protected void createOccurences(CommonNode nodeAt) {
        // mark all import names which are no package imports
        if (nodeAt instanceof IImportName) {
            IImportName typeName = (IImportName) nodeAt;
            // package imports are filtered
            if (typeName.getName().endsWith("*"))
                return;

            createOccurence(typeName);
            // The name's parent is cast to an import declaration, and the reference search
            // receives that declaration rather than the name node.
            createReferenceOccurencesForImport((IImportDeclaration) typeName
                    .getNodeParent());
        }
    }
}
