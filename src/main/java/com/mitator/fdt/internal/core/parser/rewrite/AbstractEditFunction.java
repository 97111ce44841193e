/*
 * Builds the text of a function declaration: metadata tags, modifiers, "function" and the name,
 * the parameter list, a return type, and either a semicolon or a braced body of statements. Parts
 * are gathered by the setters and add methods and written in that order at one offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IInterfaceBody;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IEditParameters;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IEditSuperStatement;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractEditFunction extends AbstractEditDeclaration {

    protected String name;

    protected IEditType returnType;

    protected List<IEditStatement> statements = new ArrayList<IEditStatement>();

    protected List<IEditModifier> modifiers = new ArrayList<IEditModifier>();

    /**
     * Stays 0 unless a subclass assigns it; nothing here computes it.
     */
    protected int childNumber = 0;

    /**
     * Used only when returnType is null; an explicit return type takes precedence.
     */
    protected boolean voidReturnType = false;

    /**
     * Field initialisers run after super(rewriter) returns, so this node is built with the same
     * rewriter; setParameters replaces it.
     */
    protected IEditParameters parameterNode = new EditParameters(rewriter);

    /**
     * When true, the function is written as a signature ending in a semicolon, as it is for any
     * target in an interface body.
     */
    protected boolean ignoreBody = false;

    protected List<IEditMetadataTag> metadataTags = new ArrayList<IEditMetadataTag>();

    public AbstractEditFunction(IRewriter rewriter) {
        super(rewriter);
    }

    public void addMetadataTag(IEditMetadataTag metadataTag) {
        metadataTags.add(metadataTag);
    }

    @Override
    public TextEdit getTextEdit(int offset) {
        MultiTextEdit newEdit = new MultiTextEdit();
        for (IEditMetadataTag t : metadataTags) {
            newEdit.addChild(t.getTextEdit(offset));
        }
        for (IEditModifier m : modifiers) {
            newEdit.addChild(m.getTextEdit(offset));
        }
        newEdit.addChild(new InsertEdit(offset, "function " + name));
        newEdit.addChild(parameterNode.getTextEdit(offset));
        // Example: a returnType edit is written as given; with none and voidReturnType set, " : "
        // plus the rewriter's void type is written; with neither, no return type appears.
        if (returnType != null) {
            newEdit.addChild(returnType.getTextEdit(offset));
        } else if (voidReturnType) {
            newEdit.addChild(new InsertEdit(offset, " : " + rewriter.getVoidType()));
        }
        // Interface members get no body, since a targetNode that is an IInterfaceBody forces the
        // semicolon form.
        if ((targetNode instanceof IInterfaceBody) || ignoreBody) {
            newEdit.addChild(new InsertEdit(offset, ";"));
        } else {
            newEdit.addChild(new InsertEdit(offset, "{" + rewriter.getPreferedLineDelimiter()));
            for (IEditStatement s : statements) {
                newEdit.addChild(s.getTextEdit(offset));
            }
            // Unlike the class edit, the closing brace gets no trailing line delimiter.
            newEdit.addChild(new InsertEdit(offset, "}"));
        }
        return newEdit;
    }

    public String getName() {
        return name;
    }

    public IEditType getReturnType() {
        return returnType;
    }

    public List<IEditModifier> getModifiers() {
        return modifiers;
    }

    /**
     * Delegates to parameterNode, so after setParameters this reflects the replacement.
     */
    public List<IEditParameter> getParameters() {
        return parameterNode.getParameters();
    }

    public List<IEditStatement> getStatements() {
        return statements;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReturnType(IEditType returnType) {
        this.returnType = returnType;
    }

    public void setVoidReturnType() {
        voidReturnType = true;
    }

    public void setParameters(IEditParameters parameters) {
        this.parameterNode = parameters;
    }

    public void addParameter(IEditParameter parameter) {
        parameterNode.addParameter(parameter);
    }

    public void addModifier(IEditModifier modifier) {
        modifiers.add(modifier);
    }

    /**
     * Inserted at index 0, so this modifier is written before all others.
     */
    public void addModifierFirst(IEditModifier modifier) {
        modifiers.add(0, modifier);
    }

    public void removeModifier(String name) {
        // Only the first modifier whose name matches is removed; a name with no match leaves the
        // list unchanged.
        for (int i = 0; i < modifiers.size(); i++) {
            IEditModifier m = modifiers.get(i);
            if (m.getName().equals(name)) {
                modifiers.remove(i);
                break;
            }
        }
    }

    public void addStatement(IEditStatement statement) {
        statements.add(statement);
    }

    public int getChildNumber() {
        return childNumber;
    }

    /**
     * Adds to the same list as the other overload, so super statements are written among the body
     * statements in call order.
     */
    public void addStatement(IEditSuperStatement statement) {
        statements.add(statement);
    }

    public void setIgnoreBody(boolean ignore) {
        ignoreBody = ignore;
    }
}
