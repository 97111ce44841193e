/*
 * Quick-assist proposal that replaces an expression with an 'as' cast to a guessed type and adds
 * any import that type needs. The constructor stores the expression's offset and length as the
 * replacement range and builds the label from the type's full generic name. createTextEdit finds
 * the import scope from the node at the cursor, then rewrites the stored expression through the
 * project's rewriter. getStyledDisplayString highlights the ' as ' in the label with a bold font
 * and the keyword color.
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
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.text.edits.TextEdit;

public class CastAsCompletionProposal extends AbstractFDTCompletionProposal {

    private Type type;
    private IExpression expression;

    public CastAsCompletionProposal(Type guessType, IExpression nodeParent, IFDTEditor editorParam) {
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

        // The scope comes from the node at the cursor offset, not from the stored expression.
        INode nodeAt = (INode) getCompilationUnit().getAST().getNodeAt(cursorOffset);
        IScope scope = getScope(nodeAt);

        IImportHelper importHelper = flashProject.getServiceFactory().getImportHelper(rewriter, scope);
        importHelper.addImports(type);

        IEditExpression newExpression = rewriter.createExpression(expression);
        IEditCast cast = rewriter.createAsCast(type, newExpression);

        // When the expression's last token is ';', the cast is asked to carry a trailing
        // semicolon, since the node being replaced includes it.
        if (expression.getLast().getImage().equals(";")) {
            cast.addTrailingSemicolon();
        }
        rewriter.replaceNode(expression, cast);

        // One rewrite produces both the import and the replacement, so the returned edit applies
        // them together.
        return rewriter.rewrite(getCompilationUnit().getDocument());
    }

    @Override
    protected String getCategory() {
        return "NewLocalVariableProposalCategory"; //$NON-NLS-1$
    }

    private static String createDisplayString(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append("Add cast as '");
        sb.append(name);
        sb.append("'");
        return sb.toString();
    }

    @Override
    public StyledString getStyledDisplayString() {
        // The preference value is an RGB string. It is registered in the shared color registry
        // under itself as the key, so repeated calls reuse one Color instead of creating a new
        // one.
        String colorString = FDTUIPlugin.getDefault().getPreferenceStore().getString("AS_KEYWORD_color");
        final Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
        if (!JFaceResources.getColorRegistry().hasValueFor(colorString)) {
            JFaceResources.getColorRegistry().put(colorString, StringConverter.asRGB(colorString));
        }
        final Color color = JFaceResources.getColorRegistry().get(colorString);
        
        StyledString.Styler styler = new StyledString.Styler() {
            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.font = boldFont;
                textStyle.foreground = color;
            }};
        StyledString result = super.getStyledDisplayString();
        // The label from createDisplayString contains ' as '. In "Add cast as 'Foo'" the index is
        // 8, so the four characters from 8 up to 11 are styled.
        int index = result.getString().indexOf(" as ");
        result.setStyle(index, " as ".length(), styler);
        return result;
    }

}
