/*
 * Builds the top-level Block for an IRoot node with a standard comment barrier, an indent and a
 * wrap created from the preferences.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IRoot;

public class RootCreator implements IModelCreator {

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		// The indent is created with a null preference, unlike the other creators that pass a
		// named setting; the resulting indent depends on AS3Indent.createIndent.
		block.addAttribute(AS3Indent.createIndent(preferences, null));
		block.addAttribute(AS3Wrap.createWrap(preferences));
		return block;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		return source instanceof IRoot;
	}
}
