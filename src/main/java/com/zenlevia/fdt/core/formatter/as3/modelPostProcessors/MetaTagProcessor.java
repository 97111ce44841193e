/*
 * Same comment-then-line-break spacing as DeclarationHeaderProcessor, but fixed to IComponentSetup
 * sources rather than a configured class. It adds a BlockSpacing whose guard matches any child
 * directly after a Comment.STANDARD child. That child gets a wrap prefix built with the fixed
 * arguments 1, 1.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.Comment;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IComponentSetup;

public class MetaTagProcessor implements IModelPostProcessor {
	
	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		Block block = (Block) model;
		// line break after a comment child
        block.addAttribute(new BlockSpacing(
    		AS3Wrap.createWrapPrefix(preferences, 1, 1)
        ) {    
            @Override
            protected boolean guardChild(Model previousChild, Model child) {
                // Only the preceding child's attributes decide the match; the parent model's
                // source is not consulted.
                if(previousChild.getAttributes().contains(Comment.STANDARD)) {
                    return true;
                }
                return false;
            }
        });
	}

	public boolean isApplicable(Model model, Object source, Object parent) {
		return source instanceof IComponentSetup;
	}
}
