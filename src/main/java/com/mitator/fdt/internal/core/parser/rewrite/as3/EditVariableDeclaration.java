/*
 * Builds the text of a new variable declaration from a name, an optional type and initializer,
 * modifiers, metadata tags, an optional comment and a const flag. Callers configure it through the
 * setters and adders, then getTextEdit renders the parts in a fixed order as one composite edit.
 * The package name is only stored and returned; it is not part of the rendered text.
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IEditVariableDeclaration;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditDeclaration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditVariableDeclaration extends AbstractEditDeclaration implements IEditVariableDeclaration {

    private List<IEditModifier> modifiers = new ArrayList<IEditModifier>();

    private IEditComment comment;

    private String name;

    private String packageName;

    private IEditType type;

    /**
     * Chooses const over var as the keyword; it defaults to false, so var.
     */
    private boolean isConstant;

    private List<IEditMetadataTag> metadataTags = new ArrayList<IEditMetadataTag>();

    /**
     * Optional; when null no assignment is written.
     */
    private IEditExpression initExpression;

    public EditVariableDeclaration(IRewriter rewriter, String packageName,
            String variableName) {
        super(rewriter);
        this.packageName = packageName;
        this.name = variableName;
    }

    public void addModifier(IEditModifier modifier) {
        modifiers.add(modifier);
    }

    public IEditComment getComment() {
        return comment;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public IEditType getType() {
        return type;
    }

    public void setComment(IEditComment comment) {
        this.comment = comment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(IEditType type) {
        this.type = type;
    }

    public void setConstant(boolean isConstant) {
        this.isConstant = isConstant;
    }

    public boolean isConstant() {
        return isConstant;
    }

    @Override
    public int getChildNumber() {
        return 0;
    }

    public void addMetadataTag(IEditMetadataTag metadataTag) {
        metadataTags.add(metadataTag);
    }

    public void setInitialiserExpression(IEditExpression expression) {
        this.initExpression = expression;
    }

    /**
     * Children all insert at the same offset, so the output follows this order: comment, metadata
     * tags, modifiers, keyword and name, type, initializer, then a semicolon and the rewriter's
     * line delimiter. Unlike the namespace, no indent is inserted.
     */
    public TextEdit getTextEdit(int offset) {
        MultiTextEdit newEdit = new MultiTextEdit();
        if (comment != null) {
            newEdit.addChild(comment.getTextEdit(offset));
        }
        for (IEditMetadataTag t : metadataTags) {
            newEdit.addChild(t.getTextEdit(offset));
        }
        for (IEditModifier m : modifiers) {
            newEdit.addChild(m.getTextEdit(offset));
        }
        if (isConstant) {
            newEdit.addChild(new InsertEdit(offset, "const " + getName()));
        } else {
            newEdit.addChild(new InsertEdit(offset, "var " + getName()));
        }
        if (type != null) {
            // The type's own edit follows the name directly; this method adds no separator between
            // them.
            newEdit.addChild(type.getTextEdit(offset));
        }
        // Example: constant flag set, name MAX, no type and an initializer rendering 10 gives
        // const MAX = 10; plus the line delimiter.
        if (initExpression != null) {
            newEdit.addChild(new InsertEdit(offset, " = "));
            newEdit.addChild(initExpression.getTextEdit(offset));
        }
        newEdit.addChild(new InsertEdit(offset, ";" + rewriter.getPreferedLineDelimiter()));
        return newEdit;
    }

}
