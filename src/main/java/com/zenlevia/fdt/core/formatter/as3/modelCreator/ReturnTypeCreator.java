/*
 * Builds a Block for a type reference whose parent is a variable declaration and sets the blank in
 * front of it from the BlankAfterType preference: STANDARD when true, EMPTY when false.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclaration;

public class ReturnTypeCreator implements IModelCreator
{

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		// The blank is a prefix on the type's own block, so it governs the space just before the
		// type.
		Block block = new Block(source);
		if (FormatterPreference.BlankAfterType.getBool(preferences))
		{
			block.addAttribute(PrefixBlank.STANDARD);
		} else
		{
			block.addAttribute(PrefixBlank.EMPTY);
		}
		return block;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		// Only the direct parent is checked; the same type reference under any other node falls
		// through to false.
		if (source instanceof ITypeReference && parent instanceof IVariableDeclaration)
		{
			return true;
		}
		return false;
	}
}
