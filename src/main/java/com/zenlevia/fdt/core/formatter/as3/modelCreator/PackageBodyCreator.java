/*
 * Builds the Block for a package body: a standard comment barrier, indentation taken from the
 * PackageIndent preference and a wrap created from the preferences.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.attributes.Wrap;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IPackageBody;

public class PackageBodyCreator implements IModelCreator {

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		block.addAttribute(AS3Indent.createIndent(preferences, FormatterPreference.PackageIndent));
		// The Wrap contributes two attributes to the same block: whatever getWrap returns is added
		// first, then the Wrap itself.
		Wrap wrap = AS3Wrap.createWrap(preferences);
		block.addAttribute(wrap.getWrap());
		block.addAttribute(wrap);
		return block;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		return source instanceof IPackageBody;
	}
}
