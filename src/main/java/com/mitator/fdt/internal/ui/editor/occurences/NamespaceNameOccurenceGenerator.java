/*
 * Marks namespace occurrences for two kinds of caret node. On a namespace name, the parent
 * decides: a namespace declaration is marked and searched, a use statement is only searched, and a
 * namespace qualifier is searched once it resolves in the build context. On a modifier that is a
 * custom namespace, is bound and resolves, the modifier is marked, and references are searched
 * from the namespace declaration its target's source turns out to be.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class NamespaceNameOccurenceGenerator extends
        AbstractOccurenceGenerator {
    protected void createOccurences(CommonNode nodeAt) {
        if (nodeAt instanceof INamespaceName) {
            // find all references in the file
            INode nodeParent = ((INode)nodeAt).getNodeParent();
            if (nodeParent instanceof INamespaceDeclaration) {
                INamespaceDeclaration declaration = (INamespaceDeclaration) nodeParent;
                // Only this branch calls createOccurence on the parent; the use-statement and
                // qualifier branches go straight to the reference search.
                createOccurence(declaration);
                createReferenceOccurences(declaration);
            }
            else if(nodeParent instanceof IUseStatement) {
                IUseStatement useStatement = (IUseStatement) nodeParent;
                createReferenceOccurences(useStatement);
            }
            else if(nodeParent instanceof INamespaceQualifier) {
                INamespaceQualifier namespace = (INamespaceQualifier) nodeParent;
                IBuildContext context = nodeAt.getRoot()
                .getBuildContext();
                // An unresolved qualifier yields nothing, so no reference search runs for a
                // namespace without a known declaration.
                if (namespace.getDeclarationTarget(context) != null) {
                    createReferenceOccurences(namespace);
                }
            }
        } else if (nodeAt instanceof IModifierName) {
            // find all references in the file
            IModifierName modifier = (IModifierName) nodeAt;
            IBuildContext context = nodeAt.getRoot().getBuildContext();
            // Modifiers that are not custom namespaces produce no occurrences.
            if(modifier.isCustomNamespace()) {
                if (modifier.isBoundSuccessful()) {
                    if (modifier.getDeclarationTarget(context) != null) {
                        createOccurence(modifier);
                        // The target is resolved a second time here, and the non-null check above
                        // is what keeps outer from being null before getSource.
                        IOuterModelElement outer = modifier.getDeclarationTarget(nodeAt.getRoot().getBuildContext());

                        Object source = outer.getSource(context);
                        // The reference search runs only when the target's source is a namespace
                        // declaration; any other source leaves just the modifier marked.
                        if (source instanceof INamespaceDeclaration) {
                            createReferenceOccurences((INamespaceDeclaration) source);
                        }
                    }
                }
            }
        }
    }
}
