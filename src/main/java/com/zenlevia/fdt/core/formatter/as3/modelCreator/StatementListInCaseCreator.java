/*
 * Builds the Block for the statement list inside a case clause. It always adds a comment barrier,
 * and adds CaseIndent indentation plus a wrap only when at least one child is not an IBlock.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IStatementList;

public class StatementListInCaseCreator implements IModelCreator {

	public Model createModel(int startOffset, Object source, Object parent, IValueDistributor preferences)
	{
		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		// Starts true and flips on the first non-block child. Example: children [block] keep it
		// true, so no indent is added; [block, statement] set it false. An empty list also keeps
		// it true and gets no indent or wrap.
		boolean blockChild = true;
		IStatementList sl = ((IStatementList) source);
		for (int i = 0; i < sl.getChildCount(); i++)
		{
			if (!(sl.getChild(i) instanceof IBlock))
			{
				blockChild = false;
				break;
			}
		}
		if (!blockChild)
		{
			block.addAttribute(AS3Indent.createIndent(preferences, FormatterPreference.CaseIndent));
			block.addAttribute(AS3Wrap.createWrap(preferences));
		}
		return block;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		if (source instanceof IStatementList && parent instanceof ICase)
		{
			return true;
		}
		return false;
	}
}
