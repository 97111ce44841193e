/*
 * Builds a Block for a case clause whose parent is an IBlock, adding a standard comment barrier
 * and an indent from the SwitchIndent preference; a case with any other parent is not claimed.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICase;

public class SwitchCaseCreator implements IModelCreator {

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences) {

		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		// This indent uses SwitchIndent, while the statement list inside a case gets CaseIndent
		// from StatementListInCaseCreator, so the two settings apply at separate nesting levels.
		block.addAttribute(AS3Indent.createIndent(preferences, FormatterPreference.SwitchIndent));
		return block;
	}

	public boolean isApplicable(Object source, Object parent) {
		if (source instanceof ICase && parent instanceof IBlock) {
			return true;
		}
		return false;
	}
}
