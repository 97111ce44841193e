/*
 * Switch statement node with the switch expression at child 0 and a block at child 1, whose case
 * children are collected on request.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ISwitchStatement;

import java.util.ArrayList;
import java.util.List;

public class ASTSwitchStatement extends SimpleNode implements ISwitchStatement
{

	public ASTSwitchStatement(int id)
	{
		super(id);
	}

	public ASTSwitchStatement(AbstractParser p, int id)
	{
		super(p, id);
	}

	public java.util.List<ICase> getCases()
	{
		List<ICase> cases = new ArrayList<ICase>();
		// Gives an empty list, never null, if there is no second child or it is not a block. Only
		// direct ICase children of the block are collected, and other nodes are skipped.
		if (getChildCount() > 1 && getChild(1) instanceof IBlock)
		{
			IBlock block = (IBlock) getChild(1);

			for (int i = 0; i < block.getChildCount(); i++)
			{
				INode child = block.getChild(i);
				if (child instanceof ICase)
				{
					cases.add((ICase) child);
				}
			}
			return cases;
		}
		return cases;
	}

	public IExpression getSwitchExpression()
	{
		// Gives null instead of throwing when there are no children or child 0 is not an
		// expression.
		if (getChildCount() > 0 && getChild(0) instanceof IExpression)
		{
			return (IExpression) getChild(0);
		}
		else
		{
			return null;
		}
	}
}
