/*
 * Node holding a list of expressions, exposed as a cached list of IExpression children. Its offset
 * and length can be corrected after parsing, and it reports that it can contain statements.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IStatementExpressionList;

import java.util.ArrayList;
import java.util.List;

public class ASTStatementExpressionList extends SimpleNode implements IStatementExpressionList,
		ICorrectableNode
{
	private int correctLength = -1;
	private int correctOffset = -1;
	private List<IExpression> expressions;

	public ASTStatementExpressionList(int id)
	{
		super(id);
	}

	public ASTStatementExpressionList(AbstractParser p, int id)
	{
		super(p, id);
	}

	public List<IExpression> getExpressions()
	{
		// Cached after the first call and never rebuilt, so children added later are missing. Each
		// child must be an IExpression, or the cast throws.
		if (expressions == null)
		{
			expressions = new ArrayList<IExpression>();
			for (int n = 0; n < getChildCount(); n++)
			{
				expressions.add((IExpression) getChild(n));
			}
		}
		return expressions;
	}

	public int getOffset()
	{
		// The initial value of -1 means uncorrected and falls back to the parser's offset; zero or
		// more overrides it.
		if (correctOffset >= 0)
		{
			return correctOffset;
		}
		else
		{
			return super.getOffset();
		}
	}

	public int getLength()
	{
		if (correctLength >= 0)
		{
			return correctLength;
		}
		else
		{
			return super.getLength();
		}
	}

	public void correctLength(int l)
	{
		correctLength = l;
	}

	public void correctOffset(int o)
	{
		correctOffset = o;
	}

	public boolean canContainStatements()
	{
		return true;
	}
}
