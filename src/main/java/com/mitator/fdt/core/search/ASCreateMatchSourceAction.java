/*
 * Builds the Eclipse search match for a declaration, or for any other node, in ActionScript source
 * when the CREATE_MATCH action runs on it. A component setup that has a "name" metadata parameter
 * is marked by that parameter's string contents. A state-group declaration yields null, any other
 * declaration is marked by its declaration name, and a non-declaration node is marked by its whole
 * range.
 */
package com.mitator.fdt.core.search;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMetadataParameterInitialiser;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMXMLStateGroupModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;

import org.eclipse.search.ui.text.Match;

public class ASCreateMatchSourceAction implements IASSourceAction {

    @Override
    public Object performOnAS(INode node) {
        // The node must be IDeclarationBindable, because this cast throws ClassCastException
        // otherwise, even for nodes that would later take the non-declaration branch.
        IDeclarationBindable declBindable = (IDeclarationBindable) node;
        if (declBindable instanceof IDeclaration) {
            IDeclaration decl = (IDeclaration) node;
            if (decl instanceof IComponentSetup) {
                IComponentSetup metadata = (IComponentSetup) decl;
                IMetadataParameter nameParameter = metadata.getMetadataParameter("name");
                if (nameParameter != null) {
                    // Example: a value node at offset 40 with length 8 covers "Button" with its
                    // quotes, so the match is at offset 41 with length 6.
                    IMetadataParameterInitialiser valueNode = nameParameter.getValueNode();
                    // the value is a quoted string; leave out the quotes
                    return new Match(decl, Match.UNIT_CHARACTER, valueNode.getOffset() + 1, valueNode.getLength() - 2);
                }
            }
            IDeclarationBindable decBindable = declBindable;
            // The declaration target is resolved in the build context of the node's own root, not
            // in one passed in by the caller.
            IBuildContext buildContext = node.getRoot().getBuildContext();
            IOuterModelElement b = decBindable.getDeclarationTarget(buildContext);
            if (b instanceof IMXMLStateGroupModel) {
                // state groups produce no match
                return null;
            }
            IName declarationName = decl.getDeclarationName();
            return new Match(decl, Match.UNIT_CHARACTER, declarationName.getOffset(), declarationName.getLength());
        } else {
            return new Match(node, Match.UNIT_CHARACTER, node.getOffset(), node.getLength());
        }
    }

    @Override
    public IActionId getId() {
        return CoreActions.CREATE_MATCH;
    }

}
