/*
 * Formats the left brace of a block that is the first statement of a case clause. isApplicable
 * walks up from the brace token through the parent block, its enclosing statement list and that
 * list's enclosing case, and checks that the block is the list's first child. createModel then
 * places the brace according to the WrapCaseBrace preference.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.NoIndent;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;

public class FirstBlockInCaseLeftBraceCreator implements IModelCreator
{

	public FirstBlockInCaseLeftBraceCreator()
	{}

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		// The cast relies on isApplicable having accepted a token first.
		Leaf leaf = new Leaf(offset, ((IToken)source).getImage(), source);
		if(FormatterPreference.WrapCaseBrace.getValue(Boolean.class, preferences))
		{
			leaf.addAttribute(new PrefixNewline(1, 1));
		}
		else
		{
			leaf.addAttribute(new PrefixNewline(0, 0));
			// When the brace stays on the case line, it gets NoIndent, plus a blank before it if
			// BlankBeforeBrace is on.
			leaf.addAttribute(NoIndent.STANDARD);
			if(FormatterPreference.BlankBeforeBrace.getValue(Boolean.class, preferences))
			{
				leaf.addAttribute(PrefixBlank.STANDARD);
			}
		}
		return leaf;
	}

	public boolean isApplicable(Object source, Object parentNode)
	{
		if(source instanceof IToken && parentNode instanceof IBlock)
		{
			if(((IToken)source).getKind() == AS3ParserConstants.LBRACE){
				if(((IBlock)parentNode).getNodeParent() instanceof IStatementList){
					if(((IBlock)parentNode).getNodeParent().getNodeParent() instanceof ICase){
						// Only the first child counts, as in "case 1: {"; a later braced block in
						// the same case is left to other creators.
						if(((IBlock)parentNode).getNodeParent().getChild(0) == parentNode){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
