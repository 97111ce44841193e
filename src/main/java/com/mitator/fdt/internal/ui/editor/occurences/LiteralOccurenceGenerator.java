/*
 * Marks occurrences for a literal under the caret, choosing a strategy by its literal type once
 * binding has succeeded. For this, the declaration target is resolved through the build context
 * and its source is marked: a class by its type name, anything else directly. For super, cast,
 * constructor and type-name literals, the literal itself is marked and a binding visitor walks the
 * compilation unit for the referred type; constructors also search for their own binding. For
 * variable, function, getter, setter and namespace literals, the declaration binding drives the
 * walk, and the declaration is marked when it sits in the literal's enclosing type.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IReferencable;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

public class LiteralOccurenceGenerator extends
        AbstractOccurenceGenerator {

    protected void createOccurences(CommonNode nodeAt) {
        if (nodeAt instanceof ILiteral) {
            ILiteral mousedOn = (ILiteral) nodeAt;
            // The compilation unit held by the base class is used as a visitable AST, so binding
            // visitors can run over the whole unit and not just the caret's subtree.
            IASTVisitable node = (IASTVisitable) compilationUnit;
            // An unbound literal produces no occurrences, because every branch below depends on
            // its resolved bindings.
            if (mousedOn.isBoundSuccessful()) {
                if (mousedOn.getLiteralType() == LiteralType.THIS) {

                    // on this:

                    // resolve via outermodel if necessary
                    IBuildContext context = nodeAt.getRoot()
                            .getBuildContext();
                    IOuterModelElement outerElement = mousedOn.getDeclarationTarget(context);
                    // If this cannot be resolved nothing is marked, which also keeps getSource
                    // below from being called on a null target.
                    if (outerElement == null) {
                        return;
                    }

                    Object source = outerElement.getSource(context);

                    // For a class, only the type name node is marked, so the highlight covers the
                    // name and the reference search starts from that name node.
                    if (source instanceof IClassDeclaration) {
                        IClassDeclaration classDecl = (IClassDeclaration) source;
                        ITypeName typeName = classDecl.getTypeName();
                        createOccurence(typeName);
                        createReferenceOccurences(typeName);
                    }
                    else {
                        // Any other source is cast to a DOM node and marked; the reference search
                        // runs only when that source is also referencable.
                        createOccurence((CommonNode)source);
                        if (source instanceof IReferencable) {
                            createReferenceOccurences((IReferencable) source);
                        }
                    }
                }
                else if (mousedOn.getLiteralType() == LiteralType.SUPER
                        || mousedOn.getLiteralType() == LiteralType.CAST
                        || mousedOn.getLiteralType() == LiteralType.CONSTRUCTOR
                        || mousedOn.getLiteralType() == LiteralType.TYPE_NAME) {

                    // on super / cast / constructor etc

                    createOccurence(mousedOn);
                    
                    // TypeRef

                    // if the literal refers an type return it's binding target
                    // instead of the declaration of the literal (a call to a
                    // method named like the referenced type is a perfect
                    // example)
                    Binding typeRef = mousedOn.getReferingTypeTarget() == null ? mousedOn
                            .getDeclarationBinding()
                            : mousedOn.getReferingTypeBinding();

                    // typeRef prefers the binding of the type the literal refers to and falls back
                    // to the literal's own declaration binding; NO_REF and ERROR are skipped
                    // because they name no declaration to match.
                    if (typeRef != Binding.NO_REF
                            && typeRef != Binding.ERROR) {
                        // and all references to that type
                        CreateReferenceOccurencesForBindingVisitor refVisitor = new CreateReferenceOccurencesForBindingVisitor(
                                typeRef);
                        // The visitor built from typeRef walks the whole compilation unit, so uses
                        // are matched by binding rather than by spelling.
                        node.accept(refVisitor);
                        
                        // Constructor literals also search for references to the constructor
                        // itself, but only when the constructor belongs to the same type that
                        // contains the literal.
                        if (mousedOn.getLiteralType() == LiteralType.CONSTRUCTOR) {
                            // and also refs to the constructor
                            // resolve via outermodel if necessary
                            IBuildContext context = nodeAt.getRoot()
                                    .getBuildContext();
                            IOuterModelElement outerElement = mousedOn
                                    .getDeclarationTarget(context);
                            
                            if (outerElement != null) {
                                Object source = outerElement.getSource(context);
                                if (source instanceof IDeclaration) {
                                    IDeclaration decl = (IDeclaration) source;
                                    // A resolved declaration that is itself a type counts as its
                                    // own owner, and any other declaration uses its parent type,
                                    // so both kinds can be compared with the literal's enclosing
                                    // type.
                                    ITypeDeclaration parentDecl = null;
                                    if (decl instanceof ITypeDeclaration) {
                                        parentDecl = (ITypeDeclaration) decl;
                                    }
                                    else {
                                        parentDecl = decl.getParentType();
                                    }
                                    
                                    ITypeDeclaration parentType = mousedOn.getParentType();
                                    // The literal's enclosing type must exist and be bound; the
                                    // owners match only when their declaration bindings are equal.
                                    if (parentType != null && parentType.getDeclarationBinding() != null) {
                                        if (parentDecl.getDeclarationBinding().equals(parentType.getDeclarationBinding())) {
                                            
                                            // This visitor uses the resolved element's own
                                            // declaration binding rather than typeRef, so it looks
                                            // for uses of the constructor in addition to uses of
                                            // the type.
                                            CreateReferenceOccurencesForBindingVisitor visitor = new AbstractOccurenceGenerator.CreateReferenceOccurencesForBindingVisitor(outerElement.getDeclarationBinding());
                                            node.accept(visitor);
                                            
                                        }
                                        
                                    }
                                }
                                
                            }
                            
                        }
                    }
                }
                else if (mousedOn.getLiteralType() == LiteralType.VARIABLE_NAME
                        || mousedOn.getLiteralType() == LiteralType.FUNCTION_NAME
                        || mousedOn.getLiteralType() == LiteralType.CONSTRUCTOR
                        || mousedOn.getLiteralType() == LiteralType.GETTER
                        || mousedOn.getLiteralType() == LiteralType.SETTER
                        || mousedOn.getLiteralType() == LiteralType.NAMESPACE) {

                    // on a member variable/member function/constructor access

                    // resolve via outermodel if necessary
                    IBuildContext context = nodeAt.getRoot()
                            .getBuildContext();
                    IOuterModelElement outerElement = mousedOn
                            .getDeclarationTarget(context);

                    if (outerElement != null) {
                        // Uses are matched by the literal's declaration binding across the whole
                        // compilation unit, not by name.
                        CreateReferenceOccurencesForBindingVisitor refVisitor = new CreateReferenceOccurencesForBindingVisitor(
                                mousedOn.getDeclarationBinding());
                        node.accept(refVisitor);

                        Object source = outerElement.getSource(context);

                        // The declaration is marked only when its parent type's binding equals the
                        // literal's parent type binding; a declaration that sits in another type
                        // is not marked here.
                        if (source instanceof IDeclaration) {
                            IDeclaration decl = (IDeclaration) source;
                            if (decl.getParentType() != null
                                    && decl.getParentType()
                                            .getDeclarationBinding().equals(
                                                    mousedOn
                                                            .getParentTypeBinding())) {
                                createOccurence(decl);
                            }
                        }
                        // A referencable source also goes through the inherited reference search,
                        // in addition to the binding visitor above.
                        if (source instanceof IReferencable) {
                            createReferenceOccurences((IReferencable) source);
                        }
                    }
                }
            }

        }
    }
}
