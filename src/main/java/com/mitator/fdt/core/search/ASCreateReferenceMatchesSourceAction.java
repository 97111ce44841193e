/*
 * Collects the reference matches for one binding within a single source tree. The binding is set
 * first through setBindingParameter, and then performOnAS asks the node's root for the local
 * references to it and turns each one into a match. Each match spans the referencing node but is
 * attached to the enclosing variable declaration, or else to the nearest declaring scope, or else
 * to the master model's source.
 */
package com.mitator.fdt.core.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.IBindingParameterSourceAction;
import com.mitator.fdt.core.parser.ASTTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.search.ui.text.Match;

public class ASCreateReferenceMatchesSourceAction implements IASSourceAction, IBindingParameterSourceAction {

    /**
     * The binding whose references are collected; setBindingParameter must be called before
     * performOnAS, because the lookup reads this field.
     */
    private Binding parameter;

    @Override
    public void setBindingParameter(Binding parameter) {
        this.parameter = parameter;
    }

    @Override
    public Object performOnAS(INode node) {
        List<CommonNode> localReferences = node.getRoot().getLocalReferences(parameter);
        // The returned list holds one match per local reference, in the order the root reports
        // them, and is empty when there are none.
        List<Match> result = new ArrayList<Match>();
        for (CommonNode n : localReferences) {
            Match match = getMatchForINode((INode) n);
            result.add(match);
        }
        return result;
    }

    public static Match getMatchForINode(INode node) {
        IScope scope = node.getScope();
        IVariableDeclaration enclosingVariableDeclaration = ASTTools.getEnclosingVariableDeclaration(node);
        if (enclosingVariableDeclaration != null) {
            return new Match(enclosingVariableDeclaration, Match.UNIT_CHARACTER, node.getOffset(), node.getLength());
        }
        // Walks outward through the parent scopes to the nearest one that is also
        // IDeclarationBindable; a null scope means no such scope was found.
        while (scope != null && !(scope instanceof IDeclarationBindable)) {
            scope = scope.getParentScope();
        }
        Match match;
        if (scope == null) {
            // no declaring scope: attach the match to the source of the master model
            match = new Match(node.getRoot().getMasterModel().getSource(node.getRoot().getBuildContext()), Match.UNIT_CHARACTER, node.getOffset(),
                    node.getLength());
        } else {
            match = new Match(scope, Match.UNIT_CHARACTER, node.getOffset(), node.getLength());
        }
        return match;
    }

    @Override
    public IActionId getId() {
        return CoreActions.CREATE_REFERENCE_MATCHES;
    }

}
