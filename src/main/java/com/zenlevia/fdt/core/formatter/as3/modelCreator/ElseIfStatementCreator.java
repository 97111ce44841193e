/*
 * Handles the statement that follows else. An if statement there becomes a block kept on the else
 * line, with zero newlines and one blank before it, which produces "else if". Any other statement
 * falls back to MonoStatementCreator, configured for IElse with ElseIndent.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IElse;
import com.mitator.fdt.core.dom.IIfStatement;

public class ElseIfStatementCreator extends MonoStatementCreator
{

	public ElseIfStatementCreator()
	{
		super(IElse.class, FormatterPreference.ElseIndent, 0);
	}

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		if(source instanceof IIfStatement)
		{
			final Block block = new Block(source);
			block.addAttribute(new PrefixNewline(0,0));
			block.addAttribute(PrefixBlank.STANDARD);
			return block;
		}
		else
		{
			return super.createModel(offset, source, parent, preferences);
		}
	}

}
