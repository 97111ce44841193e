/*
 * Reorders an IBlock's model so that each child carrying Comment.STANDARD is appended to the child
 * Block just before it. If the first child has the IBlock itself as its source, it acts as a
 * collector. The collector is moved to index 1 before the scan and removed from index 1 afterwards
 * if it ended up with no children.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.Comment;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IBlock;

import java.util.Collections;

public class BlockCommentProcessor implements IModelPostProcessor {

	public boolean isApplicable(Model model, Object source, Object parent) {
		return source instanceof IBlock;
	}

	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		Block block = (Block) model;
		// Assumes the block has at least one child; get(0) fails on an empty list.
		Model collector = block.getChildren().get(0);
		if(collector.getSource() == source) {
			// Moves the collector one slot later; for example [C, A, B] becomes [A, C, B].
			block.removeChildren(0, 1);
			block.insertModel(1, collector);			
		}
		int i=0;
		Model childBefore = null;		
		while(block.getChildren().size() > i) {
			Model currentChild = block.getChildren().get(i);			
			// a standard comment is moved into the preceding block
			if(currentChild.getAttributes().contains(Comment.STANDARD) && childBefore instanceof Block) {
				// After removal the next child shifts into index i, so i is not advanced.
				// childBefore still becomes the moved comment, so a second comment right after it
				// attaches only if the first comment is itself a Block.
				block.removeChildren(i, i + 1);
				((Block)childBefore).addChildren(Collections.singletonList(currentChild));
			} else {
				i++;
			}
			childBefore = currentChild;
		}
		if(collector.getSource() == source) {
			if(collector.getChildren().isEmpty()) {
				block.removeChildren(1, 2);				
			}			
		}

	}

}
