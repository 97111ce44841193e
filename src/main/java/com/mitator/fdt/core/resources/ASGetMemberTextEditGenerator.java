/*
 * Builds a member text edit generator for the type that encloses a given declaration node. The
 * project's service factory supplies the rewriter, and the project's language picks the template
 * collection. The generator gets its scope from the type body and its document from the
 * compilation unit, then goes back to the caller unused.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.code.generator.AS3TemplateCollection;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.parser.ICompilationUnit;

public class ASGetMemberTextEditGenerator implements IASSourceAction {

    /**
     * The node must be an IDeclaration or the cast throws. Returns a generator scoped to the
     * enclosing type's body, not finished edits.
     */
    public Object performOnAS(INode node) {
        ICompilationUnit compilationUnit = node.getCompilationUnit();
        IFlashProject flashProject = compilationUnit.getProject().getAdapter(IFlashProject.class);
        IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
        ITypeDeclaration parentType = ((IDeclaration) node).getParentType();
        ITypeBody body = parentType.getBody();
        ASMemberTextEditGenerator mteg = new ASMemberTextEditGenerator(body, getTemplateCollection(flashProject));
        // The scope comes from the same body the generator was built on, so both refer to one
        // type.
        mteg.setScope(body.getScope());
        mteg.setRewriter(rewriter);
        // The document is the compilation unit's own.
        mteg.setDocument(compilationUnit.getDocument());
        return mteg;
    }

    /**
     * Only AS3 has a template collection. Any other language passes null to the generator.
     */
    private TemplateCollection getTemplateCollection(IFlashProject flashProject) {
        switch (flashProject.getLanguage()) {
        case AS3:
            return AS3TemplateCollection.INSTANCE;
        default:
            return null;
        }
    }

    public IActionId getId() {
        // A fixed constant, so every instance reports the same action id.
        return CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR;
    }
}
