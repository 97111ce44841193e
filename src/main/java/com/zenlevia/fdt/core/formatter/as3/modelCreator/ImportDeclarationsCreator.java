/*
 * Builds the formatting model for an import-declarations node as one Block carrying blank-line
 * settings before the imports, between groups and after them. isApplicable claims
 * IImportDeclarations sources. createModel attaches a prefix, then a BlockSpacing whose guardChild
 * decides for each neighbouring pair of children, then a PushToNext holding the trailing spacing.
 * Groups come from getImportPrefix, which compares the image of the first element of each import
 * name, so imports starting with "flash" and "mx" get the between-imports spacing while two
 * starting with "flash" get none.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.attributes.PushToNext;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportDeclarations;
import com.mitator.fdt.core.dom.IImportName;

public class ImportDeclarationsCreator implements IModelCreator {

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{

		// creates blank lines before/after imports
		PrefixNewline prefix = AS3Wrap.createWrapPrefix(preferences, FormatterPreference.BlankLinesBeforeImports, 1, 1);
		PrefixNewline postfix = AS3Wrap.createWrapPrefix(preferences, FormatterPreference.BlankLinesAfterImports, 0, 0);
		postfix.setAddBoth(true);

		Block block = new Block(source);
		block.addAttribute(prefix);
		// blank lines between groups of imports
		block.addAttribute(new BlockSpacing(AS3Wrap.createWrapPrefix(preferences, FormatterPreference.BlankLinesBetweenImports, 1, 1)) {
			@Override
			protected boolean guardChild(Model previousChild, Model child)
			{
				// Only pairs where both children are import declarations are tested; the first
				// child (previousChild null) or any non-import neighbour always returns false.
				if (previousChild != null && previousChild.getSource() instanceof IImportDeclaration && child.getSource() instanceof IImportDeclaration)
				{
					// add blank lines in case prefixes are different
					if (!getImportPrefix(previousChild.getSource()).equals(getImportPrefix(child.getSource())))
					{
						return true;
					}
				}
				// no blank lines between imports
				return false;
			}
		});
		// The after-imports spacing is handed to PushToNext rather than added to the block
		// directly, unlike the prefix added earlier.
		block.addAttribute(new PushToNext(postfix));
		return block;
	}

	/**
	 * Callers must pass an IImportDeclaration, as guardChild does after its instanceof checks, or
	 * the cast throws ClassCastException; the result is compared with equals, so a null image
	 * would throw.
	 */
	protected Object getImportPrefix(final Object source)
	{
		IImportName importName = ((IImportDeclaration) source).getImportName();
		return importName.getFirst().getImage();
	}

	public boolean isApplicable(Object source, Object parent)
	{
		return (source instanceof IImportDeclarations);
	}
}
