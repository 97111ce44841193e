/*
 * Groups a type declaration's leading children, up to the first token of its declared name, into a
 * new `Block` with that token as its source. The group then gets two `BlockSpacing`s whose guards
 * are exact opposites. For each pair of neighbouring children after the first, `pushDownInto`
 * therefore applies exactly one of them. A child that follows a child marked `Comment.STANDARD`
 * gets the wrap prefix from `AS3Wrap.createWrapPrefix(preferences, 1, 1)`; every other child gets
 * a standard blank. Unlike the package processor, grouping happens unconditionally, and `model` is
 * cast to `Block` without a check.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.Comment;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.ITypeDeclaration;

public class TypeHeaderProcessor implements IModelPostProcessor {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlevia.fdt.core.formatter.IModelPostProcessor#process(com.zenlevia
	 * .fdt.core.formatter.Model, java.lang.Object, java.lang.Object,
	 * com.zenlevia.fdt.core.formatter.preferences.IValueDistributor)
	 */
	@Override
	public void process(Model model, Object source, Object parent,
			IValueDistributor preferences) {

		ITypeDeclaration typeDeclaration = (ITypeDeclaration) source;
		// Only the first token of the declaration name is used, both as the grouping boundary and
		// as the group's source.
		IToken nameToken = typeDeclaration.getDeclarationName().getFirst();
		
		Block groupBlock = new Block(nameToken);

		((Block) model).groupUpTo(nameToken, groupBlock);
		

		// This guard returns true only when the previous child is a comment, so the wrap prefix is
		// used solely after comments.
		groupBlock.addAttribute(new BlockSpacing(
				AS3Wrap.createWrapPrefix(preferences, 1, 1)) {

			@Override
			protected boolean guardChild(Model previousChild, Model child) {
				if (previousChild.getAttributes().contains(Comment.STANDARD)) {
					return true;
				} else {
					return false;
				}
			}
		});

		// This is the complementary guard, giving a standard blank between all other neighbours.
		// The two spacings are anonymous subclasses, so they compare unequal to each other even
		// though their classes look alike.
		groupBlock.addAttribute(new BlockSpacing(PrefixBlank.STANDARD) {

			@Override
			protected boolean guardChild(Model previousChild, Model child) {
				if (previousChild.getAttributes().contains(Comment.STANDARD)) {
					return false;
				} else {
					return true;
				}
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlevia.fdt.core.formatter.IModelPostProcessor#isApplicable(com
	 * .zenlevia.fdt.core.formatter.Model, java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public boolean isApplicable(Model model, Object source, Object parent) {
		return source instanceof ITypeDeclaration;
	}
}
