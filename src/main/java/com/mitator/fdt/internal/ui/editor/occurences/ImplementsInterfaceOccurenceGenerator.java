/*
 * When the caret rests on a type reference inside a class's implements or extends list, marks the
 * enclosing type's member functions that match functions of the referenced interface. The
 * reference is resolved through the root's build context to an outer-model element, and only
 * interface results go further. The enclosing type's member functions are compared by name with
 * the interface's. Each match whose source is a function declaration has its declaration name
 * marked, and the caret node itself is not marked.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IExtendsTypes;
import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.ui.editor.occurences.AbstractOccurenceGenerator;

import java.util.List;

public class ImplementsInterfaceOccurenceGenerator extends
        AbstractOccurenceGenerator {

    protected void createOccurences(CommonNode nodeAt) {
        // if we are on an interface in the implements section of a class
        // mark the imlementations if existing
        if (nodeAt instanceof ITypeReference
                && (nodeAt.getNodeParent() instanceof IImplementsTypes 
                        || nodeAt.getNodeParent() instanceof IExtendsTypes)) {
            ITypeReference reference = (ITypeReference) nodeAt;
            // get build context
            IBuildContext context = nodeAt.getRoot()
                    .getBuildContext();
            // get the interface
            IOuterModelElement outerElement = reference.getDeclarationTarget(context);
            if (outerElement instanceof IInterfaceModel) {
                IInterfaceModel interfaceDecl = (IInterfaceModel) outerElement;
                if (interfaceDecl == null)
                    return;

                // get all interface functions
                List<IMemberFunctionModel> interfaceFuncModels = interfaceDecl
                        .getMemberFunctionModels();

                // determine the containing class of the interface implementation
                INode implementation = (INode) nodeAt;
                // The enclosing type comes from the reference node's own parent type binding,
                // resolved in the same build context; its member functions are the candidates to
                // mark.
                ITypeModel typeModel = (ITypeModel) implementation
                        .getParentTypeBinding().getTarget(
                                nodeAt.getRoot().getBuildContext());

                List<IMemberFunctionModel> funcModels = typeModel
                        .getMemberFunctionModels();

                // The label lets the inner loop jump to the next class function once one interface
                // function has matched, so each class function is marked at most once even if the
                // interface lists its name twice.
                funcLoop: for (IMemberFunctionModel funcModel : funcModels) {
                    for (IMemberFunctionModel interfaceFuncModel : interfaceFuncModels) {
                        // Matching is by name only and parameter lists are not compared, so a
                        // class function run matches an interface function run whatever their
                        // signatures.
                        if (!interfaceFuncModel.getName().equals(
                                funcModel.getName()))
                            continue;

                        // Only a source that is a basic function declaration offers a name node to
                        // mark; any other source is passed over and the search tries the next
                        // interface function.
                        if (!(funcModel.getSource(context) instanceof IBasicFunctionDeclaration))
                            continue;

                        createOccurence(((IBasicFunctionDeclaration) funcModel
                                .getSource(context)).getDeclarationName());
                        continue funcLoop;
                    }
                }
            }
        }

    }
}
