/*
 * Hands a spacing attribute to a block's children. Each child except the first receives `spacing`,
 * provided `guardChild` approves the pair of that child and the one before it. Subclasses override
 * `guardChild` to filter pairs, for example by comment markers.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

/**
 * 
 * BlockSpacing is a special attribute, as it will be passed down to the
 * children of a block.
 * 
 */
public class BlockSpacing implements IAttribute {

	public static final IAttribute STANDARD = new BlockSpacing(
			PrefixBlank.STANDARD);

	public final IAttribute spacing;

	public BlockSpacing(IAttribute spacing) {
		this.spacing = spacing;
	}

	@Override
	public void pushDownInto(Block block) {
		Model previousChild = null;

		// With children [a, b, c] and the default guard, b and c receive `spacing` and a receives
		// none; a block with zero or one child gets nothing.
		for (Model child : block.getChildren()) {
			if (previousChild != null && guardChild(previousChild, child)) {
				child.addAttribute(spacing);
			}
			previousChild = child;
		}
	}

	/**
	 * The default accepts every pair; overrides see both the previous child and the current child.
	 */
	protected boolean guardChild(Model previousChild, Model child) {
		return true;
	}

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((spacing == null) ? 0 : spacing.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class check makes two anonymous subclasses unequal even when they wrap the same
		// spacing.
		if (getClass() != obj.getClass())
			return false;
		BlockSpacing other = (BlockSpacing) obj;
		if (spacing == null) {
			if (other.spacing != null)
				return false;
		} else if (!spacing.equals(other.spacing))
			return false;
		return true;
	}

}
