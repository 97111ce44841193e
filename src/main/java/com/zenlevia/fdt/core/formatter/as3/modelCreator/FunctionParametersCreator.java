/*
 * Sets the spacing between a function name and its parameter list. Parameters directly under a
 * basic function declaration become a block prefixed by one blank when BlankAfterFunctionName is
 * on, or by an empty prefix when it is off.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IParameters;

public class FunctionParametersCreator implements IModelCreator
{

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		final Block block = new Block(source);
		if(FormatterPreference.BlankAfterFunctionName.getBool(preferences))
		{
			block.addAttribute(PrefixBlank.STANDARD);
		}
		else
		{
			block.addAttribute(PrefixBlank.EMPTY);
		}
		return block;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		// Both checks must hold; parameters under any other parent are left to other creators.
		if(source instanceof IParameters && parent instanceof IBasicFunctionDeclaration)
		{
			return true;
		}
		return false;
	}

}
