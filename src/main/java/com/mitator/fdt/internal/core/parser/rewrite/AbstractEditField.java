/*
 * Builds the text of a field declaration and decides where it goes in a type body. addTo stores
 * the body, computes childNumber from the body's existing children, then calls add(). getTextEdit
 * writes tags, modifiers, the subclass's variable keyword with the name, the type, an optional
 * initialiser and a semicolon, all at one offset in the order they are added.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditField;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.internal.core.parser.ASTStatement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractEditField extends AbstractEditDeclaration implements IEditField {

    private String name;

    private List<IEditModifier> modifiers = new ArrayList<IEditModifier>();

    private IEditType type;

    /**
     * Index in the target body just after the leading run of fields, set by calculateChildNumber.
     */
    private int childNumber;

    private boolean isConstant;

    /**
     * Boxed, so null means the modifiers have not yet been scanned.
     */
    private Boolean isStatic;

    private IEditExpression initialiserExpression;

    private List<IEditMetadataTag> metadataTags = new ArrayList<IEditMetadataTag>();

    public AbstractEditField(AbstractRewriter rewriter, String name) {
        super(rewriter);
        this.name = name;
    }

    public void addModifier(IEditModifier modifier) {
        modifiers.add(modifier);
    }

    public String getName() {
        return name;
    }

    public IEditType getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(IEditType type) {
        this.type = type;
    }

    public int getChildNumber() {
        return childNumber;
    }
    
    public void addMetadataTag(IEditMetadataTag metadataTag) {
        metadataTags.add(metadataTag);
    }

    protected abstract String getVariableKeyword();

    public void addTo(ITypeDeclaration targetNode) {
        // A type declaration's edits go into its body, not into the declaration node itself.
        this.targetNode = targetNode.getBody();
        calculateChildNumber(targetNode);
        add();
    }

    public void addTo(ITypeBody body) {
        this.targetNode = body;
        calculateChildNumber(body);
        add();
    }

    private void calculateChildNumber(ITypeDeclaration targetNode) {
        calculateChildNumber(targetNode.getBody());
    }

    private void calculateChildNumber(ITypeBody body) {
        // Starts at 0, so a body with no leading fields, or an empty body, puts the new field
        // first.
        childNumber = 0;
        int childCount = body.getChildCount();
        for (int i = 0; i < childCount; i++) {
            INode child = body.getChild(i);
            if (child instanceof IComponentSetup) {
                continue;
            } else {
                // Precedence groups this as a field, or a statement while the field being added is
                // not static; so statements extend the run only for instance fields.
                if (child instanceof IFieldDeclaration
                        || child instanceof ASTStatement && !isStatic()) {
                    // Example: children setup, field, statement, method give 3 for an instance
                    // field, while a static field stops at the statement and gets 2.
                    childNumber = i + 1;
                    continue;
                } else {
                    // The first child of any other kind ends the scan, so later fields do not move
                    // the insertion point.
                    return;
                }
            }
        }
    }

    private boolean isStatic() {
        // The result is cached on the first call, so modifiers added after that are not
        // reconsidered.
        if (isStatic != null) {
            return isStatic.booleanValue();
        } else {
            for (IEditModifier mod : modifiers) {
                String modName = mod.getName();
                // Modifiers are matched by exact name, so only a modifier named "static" counts.
                if ("static".equals(modName)) {
                    isStatic = Boolean.TRUE;
                    return isStatic.booleanValue();
                }
            }
            isStatic = Boolean.FALSE;
            return isStatic.booleanValue();
        }
    }

    public void setConstant(boolean isConstant) {
        this.isConstant = isConstant;
    }

    public boolean isConstant() {
        return isConstant;
    }

    public void setInitialiserExpression(IEditExpression expression) {
        this.initialiserExpression = expression;
    }
    
    public TextEdit getTextEdit(int offset) {
        MultiTextEdit newEdit = new MultiTextEdit();
        for (IEditMetadataTag t : metadataTags) {
            newEdit.addChild(t.getTextEdit(offset));
        }
        for (IEditModifier m : modifiers) {
            newEdit.addChild(m.getTextEdit(offset));
        }
        // No separator is inserted between the name and the type edit that follows.
        newEdit.addChild(new InsertEdit(offset, getVariableKeyword() + " " + name));
        if (type != null) {
            newEdit.addChild(type.getTextEdit(offset));
        }
        if (initialiserExpression != null) {
            // The initialiser is optional; without it the declaration ends right after the name or
            // type.
            newEdit.addChild(new InsertEdit(offset, " = "));
            newEdit.addChild(initialiserExpression.getTextEdit(offset));
        }
        newEdit.addChild(new InsertEdit(offset, ";"));
        return newEdit;
    }

}
