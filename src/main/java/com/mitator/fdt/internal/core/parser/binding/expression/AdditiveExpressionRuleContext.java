/*
 * Holds the operand type bindings of one additive expression for the rules to test: left and right
 * are resolved once in the constructor, while the String and Number class bindings are looked up
 * on first request and cached.
 */
package com.mitator.fdt.internal.core.parser.binding.expression;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTAdditiveExpression;

public class AdditiveExpressionRuleContext {

    private Binding left;

    private Binding right;

    private Binding stringBinding;

    private final ASTAdditiveExpression additiveExpression;

    private Binding numberBinding;

    public AdditiveExpressionRuleContext(ASTAdditiveExpression additiveExpression) {
        this.additiveExpression = additiveExpression;
        // Runs in the constructor so getLeft and getRight are set before any rule reads them.
        calculateBindings();
    }

    /**
     * @return Returns the left.
     */
    public Binding getLeft() {
        return this.left;
    }

    /**
     * @return Returns the right.
     */
    public Binding getRight() {
        return this.right;
    }

    protected Binding getBindingForString() {
        // A null lookup result is not cached, so the lookup repeats on the next call.
        if (this.stringBinding == null) {
            this.stringBinding = this.additiveExpression.getTopLevelClassBinding("String");
        }
        return this.stringBinding;
    }

    public Binding getBindingForNumber() {
        if (this.numberBinding == null) {
            this.numberBinding = this.additiveExpression.getTopLevelClassBinding("Number");
        }
        return this.numberBinding;
    }

    private void calculateBindings() {
        setLeft(this.additiveExpression.getLeftExpression().getTypeBinding());
        setRight(this.additiveExpression.getRightExpression().getTypeBinding());
    }

    private void setLeft(Binding resolveBinding) {
        this.left = resolveBinding;
    }

    private void setRight(Binding resolveBinding) {
        this.right = resolveBinding;
    }
}
