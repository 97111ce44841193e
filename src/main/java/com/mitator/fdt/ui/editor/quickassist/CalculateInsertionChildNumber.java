/*
 * Computes the child index in a type body at which a new member should be inserted: after the
 * member at the caret, at the caret member itself, at the end for methods, after the leading
 * fields for constructors, or after the leading imports and fields for fields. Every method
 * returns 0 when the body is null.
 */
package com.mitator.fdt.ui.editor.quickassist;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IImportDeclarations;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.action.ICalculateInsertionChildNumber;

public class CalculateInsertionChildNumber implements ICalculateInsertionChildNumber {

    private final ITypeBody body;

    public CalculateInsertionChildNumber (ITypeBody body) {
        this.body = body;
    }

    /**
     * Returns one past the index of the last non-setup child whose half-open range contains the
     * offset, the child count when the offset is outside the body, and 0 when no child contains
     * it. With children spanning 0..10 and 10..20, offset 12 matches child 1 and returns 2.
     */
    public int getChildnumberAfterCurrentChild(int offset) {
        if (body == null) return 0;
        int childNumber = 0;
        // The body range includes its end offset, while child ranges exclude theirs, so an offset
        // right at a child's end does not match that child.
        boolean offsetInBody = body.getOffset() <= offset && offset <= body.getOffset() + body.getLength();
        if (offsetInBody) {
            for (int i = 0 ; i < body.getChildCount(); ++i) {
                INode child = body.getChild(i);
                if (child instanceof IComponentSetup) continue;
                boolean isBetween =
                    offset >= child.getOffset() &&
                    offset < child.getOffset() + child.getLength();
                if (isBetween) {
                    childNumber = i + 1;
                }
            }
        } else {
            childNumber = body.getChildCount();
        }
        return childNumber;
    }

    /**
     * Same scan as getChildnumberAfterCurrentChild, but returns the containing child's own index:
     * offset 12 in the example there gives 1.
     */
    public int getChildnumberForCurrentChild(int offset) {
        if (body == null) return 0;
        int childNumber = 0;
        boolean offsetInBody = body.getOffset() <= offset && offset <= body.getOffset() + body.getLength();
        if (offsetInBody) {
            for (int i = 0 ; i < body.getChildCount(); ++i) {
                INode child = body.getChild(i);
                if (child instanceof IComponentSetup) continue;
                boolean isBetween =
                    offset >= child.getOffset() &&
                    offset < child.getOffset() + child.getLength();
                if (isBetween) {
                    childNumber = i;
                }
            }
        } else {
            childNumber = body.getChildCount();
        }
        return childNumber;
    }

    /**
     * Methods are always appended after the last child.
     */
    public int getChildnumberForMethod() {
        if (body == null) return 0;
        return body.getChildCount();
    }

    /**
     * Places a constructor after the fields that come before the first method. For [field, field,
     * method] the result is 2, and for [field, method, field] it is 1, because the loop stops at
     * the first method. Without any method, the result is one past the last field.
     */
    public int getChildnumberForConstructor() {
        int childNumber = 0;
        if (body == null) return 0;
        int childCount = body.getChildCount();
        for (int i = 0 ; i < childCount; ++i) {
            if (body.getChild(i) instanceof IFieldDeclaration) {
                childNumber = i + 1;
            } else if (body.getChild(i) instanceof IMethodDeclaration) {
                childNumber = i;
                break;
            }
        }
        return childNumber;
    }

    /**
     * Scans from the start and stops at the first child that breaks the expected leading run,
     * skipping setup children without stopping. For [import statement, static field, field,
     * method], isStatic gives 2 and non-static gives 3.
     */
    public int getChildnumberForField(boolean isStatic) {
        if (body == null) return 0;
        int childNumber = 0;
        int childCount = body.getChildCount();
        for (int i = 0 ; i < childCount; ++i) {
            INode child = body.getChild(i);
            if (child instanceof IComponentSetup) continue;
            // A statement whose first child is an import declaration block always moves the
            // insertion point past it, whether or not the field is static.
            if (child instanceof IStatement && child.getChildCount() > 0 &&
                child.getChild(0) instanceof IImportDeclarations) {
                childNumber = i + 1;
            } else if (isStatic) {
                if (child instanceof IFieldDeclaration && ((IFieldDeclaration)child).isStatic()) {
                    childNumber = i + 1;
                } else {
                    break;
                }
            } else {
                if (child instanceof IFieldDeclaration ||
                    child instanceof IStatement) {
                    childNumber = i + 1;
                } else {
                    break;
                }
            }
        }
        return childNumber;
    }

}
