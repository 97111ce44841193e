/*
 * Wraps each run of consecutive IComponentSetup children, together with the first child after the
 * run, into a new Block. The new Block takes that following child's source and its Prefix
 * attributes, and it gets a BlockSpacing. Each grouping changes the child list, so the scan
 * restarts until a full pass groups nothing. For example, [S, S, F, S, G] becomes [group(S,S,F),
 * S, G] and then [group(S,S,F), group(S,G)]. A run at the very end, with no child after it, stays
 * ungrouped.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.IAttribute;
import com.zenlevia.fdt.core.formatter.attributes.Prefix;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IComponentSetup;

public class BodyProcessor implements IModelPostProcessor {
	private Class<?> clazz;

	public boolean isApplicable(Model model, Object source, Object parent) {
		return clazz.isInstance(source);
	}
	
	public BodyProcessor(Class<?> clazz) {
		this.clazz = clazz;
	}

	public void process(Model model, Object source, Object parent,
			IValueDistributor preferences) {
		Block block = (Block) model;
	
		boolean found = false;
		// The loop ends because each group's source is the follower's source, which is not an
		// IComponentSetup and so never starts a new run.
		do {
			found = false;
			
			int start = -1, end = -1;
			int i = 0;
			for(Model child : block.getChildren()) {
				if(child.getSource() instanceof IComponentSetup) {
					if(start < 0) {
						start = i;
					}
				} else {
					if(start >= 0) {
						end = i;
						found = true;
						Block group = new Block(child.getSource());
						// end + 1 so that the following child at index end is included in the
						// group.
						block.group(start, end + 1, group);
						
						for(IAttribute attr : child.getAttributes()) {
							if(attr instanceof Prefix) {
								group.addAttribute(attr);
							}
						}					
						// This runs before the BlockSpacing is added, so only the copied Prefix
						// attributes are stripped from the child. Those prefixes now apply to the
						// group instead.
						child.getAttributes().removeAll(group.getAttributes());
						
						group.addAttribute(new BlockSpacing(AS3Wrap.createWrapPrefix(preferences, 1, 1)));
						// The break is needed because group() has just changed the list this
						// for-each is walking.
						break;
					}
				}
				i++;
			}
		} while(found);
		
	}

}
