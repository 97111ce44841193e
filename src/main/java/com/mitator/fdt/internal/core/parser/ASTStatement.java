/*
 * Generic statement node that adds no behaviour beyond its base node and the IStatement interface.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IStatement;

public class ASTStatement extends SimpleNode implements IStatement
{

	public ASTStatement(int id)
	{
		super(id);
	}

	public ASTStatement(AbstractParser p, int id)
	{
		super(p, id);
	}
}
