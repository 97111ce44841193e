/*
 * Lays out the header of a package declaration. When the package name is not empty, the children
 * up to the name node are grouped into a new `Block`. Within that group, each child after the
 * first gets a standard blank unless the child before it carries `Comment.STANDARD`. The block
 * that was then reached, either the package model itself or its first child, gets a wrap prefix
 * only after comment children. `process` casts `source` and `model` without checks, so it relies
 * on `isApplicable` having accepted an `IPackageDeclaration` and on the model being a `Block`.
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
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IPackageName;

public class PackageHeaderProcessor implements IModelPostProcessor {

	@Override
	public void process(Model model, Object source, Object parent,
			IValueDistributor preferences) {

		IPackageDeclaration packageDeclaration = (IPackageDeclaration) source;

		IPackageName nameNode = packageDeclaration.getNameNode();

		Block block = (Block) model;

		// Only named packages get their header grouped.
		if (!"".equals(nameNode.getName())) {

			Block groupBlock = new Block(nameNode);

			groupBlock.addAttribute(new BlockSpacing(PrefixBlank.STANDARD) {

				@Override
				protected boolean guardChild(Model previousChild, Model child) {
					if (previousChild.getAttributes().contains(Comment.STANDARD))
						return false;
					else
						return true;
				}

			});

			// The name node is both the grouping boundary and the new block's source.
			block.groupUpTo(nameNode, groupBlock);

			// From here on, `block` is the model's first child after grouping; the cast requires
			// that child to be a `Block`.
			block = (Block) block.getFirstChild();
			
		}
		
		// The wrap prefix comes from `AS3Wrap.createWrapPrefix` with arguments 1 and 1. Its guard
		// is the inverse of the group block's guard: it fires only when the previous child is
		// marked as a comment.
		block.addAttribute(new BlockSpacing(
				AS3Wrap.createWrapPrefix(preferences, 1, 1)) {

			@Override
			protected boolean guardChild(Model previousChild, Model child) {
				if (previousChild.getAttributes().contains(Comment.STANDARD))
					return true;
				else
					return false;
			}
		});

	}

	@Override
	public boolean isApplicable(Model model, Object source, Object parent) {
		return source instanceof IPackageDeclaration;
	}

}
