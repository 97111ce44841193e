/*
 * For a type reference under the caret, whether inside an expression or standing alone such as a
 * return type, walks the whole compilation unit with a visitor built from the reference's
 * declaration binding. The caret node is never marked directly here; only what the visitor
 * collects is.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class TypeReferenceOccurenceGenerator extends
        AbstractOccurenceGenerator {

    protected void createOccurences(CommonNode nodeAt) {
        if (nodeAt instanceof ITypeReference) {
            ITypeReference typeReference = (ITypeReference) nodeAt;
            IASTVisitable node = (IASTVisitable) compilationUnit;
            // mark all references to the type
            Binding typeRef = typeReference.getDeclarationBinding();
            // NO_REF and ERROR bindings point at no declaration, so no search is run with them.
            if (typeRef != Binding.NO_REF && typeRef != Binding.ERROR) {
                CreateReferenceOccurencesForBindingVisitor refVisitor = new CreateReferenceOccurencesForBindingVisitor(
                        typeRef);
                node.accept(refVisitor);
            }
        }
        
        // a typereference outside of an expression like a return type
        if (nodeAt instanceof IStandaloneTypeReference) {
            // This check is independent of the first, so a node that is both kinds of reference
            // runs the same search twice.
            IStandaloneTypeReference typeReference = (IStandaloneTypeReference) nodeAt;
            IASTVisitable node = (IASTVisitable) compilationUnit;
            Binding typeRef = typeReference.getDeclarationBinding();
            if (typeRef != Binding.NO_REF && typeRef != Binding.ERROR) {
                CreateReferenceOccurencesForBindingVisitor refVisitor = new CreateReferenceOccurencesForBindingVisitor(
                        typeRef);
                node.accept(refVisitor);
            }
        }

    }
}
