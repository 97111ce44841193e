/*
 * Holds a quoted string literal. Its text comes from the node's token on first use and is then
 * cached, unless setName supplies it. getStringContent drops the first and last characters of that
 * text.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.INamedNode;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DOMStringLiteral extends DOMNode implements INamedNode
{

	private String name;

	public DOMStringLiteral(TokenStream tokenStream)
	{
		super(tokenStream);
	}

	public DOMStringLiteral(CommonTree node, TokenStream tokenStream)
	{
		super(node, tokenStream);
	}

	public DOMStringLiteral(Token t, TokenStream tokenStream)
	{
		super(t, tokenStream);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getStringContent()
	{
		String name = getName();
		// For example, "\"abc\"" becomes "abc". Text shorter than two characters makes substring
		// throw.
		return name.substring(1, name.length() - 1);
	}

	public String getName()
	{
		if (name == null)
		{
			name = createNameFromDOM();

		}
		return name;
	}

	private String createNameFromDOM()
	{
		return getToken().getText();
	}

	@Override
	public String toString()
	{
		return super.toString() + ": " + getName();
	}

}
