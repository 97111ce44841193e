/*
 * Represents an AS3 "a + b" or "a - b" style expression with left and right operand children. It
 * computes its result type once through a chain of binding rules and caches it until unbind clears
 * the cache.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.IAdditiveExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.binding.expression.AdditiveExpressionRuleContext;
import com.mitator.fdt.internal.core.parser.binding.expression.NumberRule;
import com.mitator.fdt.internal.core.parser.binding.expression.PickOneRule;
import com.mitator.fdt.internal.core.parser.binding.expression.StringRule;

public class ASTAdditiveExpression extends AbstractExpression
		implements
			IAdditiveExpression
{

	public ASTAdditiveExpression(int id)
	{
		super(id);
	}

	public ASTAdditiveExpression(AbstractParser p, int id)
	{
		super(p, id);
	}

	/**
	 * This is null until first requested, and unbind sets it back to null so the next call
	 * computes it again.
	 */
	private Binding typeBinding;

	public Binding getTypeBinding()
	{
		if (typeBinding == null)
		{
			typeBinding = calculateTypeBindung();
		}
		return typeBinding;
	}

	/**
	 * Maps the binding to a Type: Binding.ERROR becomes Type.ERROR, a binding that cannot be
	 * resolved becomes Type.STAR, and any other binding is converted through the build context.
	 */
	public Type getType()
	{
		if (typeBinding == null)
		{
			typeBinding = calculateTypeBindung();
		}
		if (typeBinding == Binding.ERROR)
		{
			return Type.ERROR;
		}
		if (!typeBinding.canBeResolved())
		{
			return Type.STAR;
		}
		return Type.getUniversalType(typeBinding, getRoot().getBuildContext());
	}

	public void unbind()
	{
		typeBinding = null;
	}

	public IExpression getLeftExpression()
	{
		return (IExpression) getChild(0);
	}

	public IExpression getRightExpression()
	{
		return (IExpression) getChild(1);
	}

	private Binding calculateTypeBindung()
	{
		AdditiveExpressionRuleContext context = new AdditiveExpressionRuleContext(
				this);
		if (getLanguage() == Language.AS3)
		{
			// The rules are nested with StringRule outermost, and that outer rule is asked for the
			// binding. Any language other than AS3 throws a RuntimeException.
			return new StringRule(new NumberRule(new PickOneRule(null))).getBinding(context);
		}
		throw new RuntimeException("Unknown Language");
	}
}
