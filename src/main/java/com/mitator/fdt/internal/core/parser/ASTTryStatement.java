/*
 * Try statement node laid out as a block at child 0, a catches group at child 1, and an optional
 * finally clause at child 2.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.ICatches;
import com.mitator.fdt.core.dom.IFinally;
import com.mitator.fdt.core.dom.ITryStatement;

import java.util.List;

public class ASTTryStatement extends SimpleNode implements ITryStatement
{

	public ASTTryStatement(int id)
	{
		super(id);
	}

	public ASTTryStatement(AbstractParser p, int id)
	{
		super(p, id);
	}

	public IBlock getBlock()
	{
		return (IBlock) getChild(0);
	}

	public java.util.List<ICatch> getCatches()
	{
		// Requires child 1 to be an ICatches node, or the cast throws ClassCastException.
		return ((ICatches) getChild(1)).getCatches();
	}

	public IFinally getFinally()
	{
		// A finally clause is reported only when there are exactly three children; with two
		// children the result is null.
		if (getChildCount() == 3)
		{
			return (IFinally) getChild(2);
		}
		else
		{
			return null;
		}
	}
}
