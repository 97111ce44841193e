/*
 * Quick-assist proposal that wraps an expression in a plain cast to a guessed type and adds any
 * import the type needs. The expression's offset and length form the replacement range, and the
 * label is built from the type's full generic name. createTextEdit finds the import scope from the
 * node at the cursor, asks the rewriter for createCast and replaces the stored expression with the
 * result.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IEditCast;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CastCompletionProposal extends AbstractFDTCompletionProposal {

    private Type type;
    private IExpression expression;

    public CastCompletionProposal(Type guessType, IExpression nodeParent, IFDTEditor editorParam) {
        super(nodeParent.getCompilationUnit(), nodeParent.getOffset(), nodeParent.getLength(),
                createDisplayString(guessType.getFullGenericName()), FDTPluginImages.get("icons/full/elcl16/correction_change.gif"), 100, null, editorParam);
        this.type = guessType;
        this.expression = nodeParent;
        needsBuild = true;
    }

    /**
     * Import scope for a node: inside an MXML root it is the node's own scope, otherwise the type
     * that encloses the node.
     */
    private IScope getScope(INode nodeAt) {
        IScope parentType = null;
        if (nodeAt.getRoot() instanceof IMxmlClassBase) {
            parentType = nodeAt.getScope();
        } else {
            parentType = nodeAt.getParentType();
        }
        return parentType;
    }

    @Override
    protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
        IFlashProject flashProject = getCompilationUnit().getProject().getAdapter(IFlashProject.class);
        IRewriter rewriter = flashProject.getServiceFactory().getRewriter();

        // The scope is taken from the node under the cursor, while the replacement always targets
        // the expression stored at construction.
        INode nodeAt = (INode) getCompilationUnit().getAST().getNodeAt(cursorOffset);
        IScope scope = getScope(nodeAt);

        IImportHelper importHelper = flashProject.getServiceFactory().getImportHelper(rewriter, scope);
        importHelper.addImports(type);

        IEditExpression newExpression = rewriter.createExpression(expression);
        IEditCast cast = rewriter.createCast(type, newExpression);

        // A trailing ';' on the expression is kept on the cast, because the replaced node includes
        // that token.
        if (expression.getLast().getImage().equals(";")) {
            cast.addTrailingSemicolon();
        }
        rewriter.replaceNode(expression, cast);

        // The import and the cast are emitted by one rewrite of the document.
        return rewriter.rewrite(getCompilationUnit().getDocument());
    }

    @Override
    protected String getCategory() {
        return "NewLocalVariableProposalCategory"; //$NON-NLS-1$
    }

    private static String createDisplayString(String name) {
        StringBuilder sb = new StringBuilder();
        // The label reads, for example, "Add cast to 'Foo'" for a type whose full generic name is
        // Foo.
        sb.append("Add cast to '");
        sb.append(name);
        sb.append("'");
        return sb.toString();
    }

}
