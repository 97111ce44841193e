/*
 * List-of-statements node whose offset and length can be corrected after parsing. It filters its
 * children down to statements on each request.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;

import java.util.ArrayList;
import java.util.List;

public class ASTStatementList extends SimpleNode implements IStatementList, ICorrectableNode
{
	private int correctLength = -1;
	private int correctOffset = -1;

	public ASTStatementList(int id)
	{
		super(id);
	}

	public ASTStatementList(AbstractParser p, int id)
	{
		super(p, id);
	}

	public boolean canContainStatements()
	{
		return true;
	}

	public List<IStatement> getStatements()
	{
		// Rebuilt on every call, so it always reflects the current children. Children that are not
		// IStatement are skipped; for example, three children of which one is not a statement give
		// a list of two.
		List<IStatement> result = new ArrayList<IStatement>();
		for (int n = 0; n < getChildCount(); n++)
		{
			INode child = getChild(n);
			if (child instanceof IStatement)
			{
				result.add((IStatement) child);
			}
		}
		
		return result;
	}

	public int getOffset()
	{
		// The initial value of -1 means uncorrected and falls back to the parser's offset.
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
}
