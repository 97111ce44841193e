/*
 * Formats the opening brace of a block whose enclosing node is of a given class. isApplicable
 * matches a left-brace token whose parent IBlock sits under an instance of that class. createModel
 * then turns the token into a leaf that is placed on a new line or kept on the current one,
 * depending on the supplied preference.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;

public class BlockLeftBraceCreator implements IModelCreator
{

	private final IFormatterPreference preference;
	/**
	 * The class that the block's enclosing node must be an instance of; this is distinct from the
	 * parent argument of createModel.
	 */
	private final Class<?> parent;

	public BlockLeftBraceCreator(IFormatterPreference preference, Class<?> parent)
	{
		this.preference = preference;
		this.parent = parent;
	}

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		// The cast relies on isApplicable having accepted the source; a source that is not a token
		// would throw ClassCastException.
		Leaf leaf = new Leaf(offset, ((IToken)source).getImage(), source);
		// True puts the brace after exactly one newline. False keeps it on the current line with
		// zero newlines and adds a blank before it if BlankBeforeBrace is on.
		if(preference.getValue(Boolean.class, preferences))
		{
			leaf.addAttribute(new PrefixNewline(1, 1));
		}
		else
		{
			leaf.addAttribute(new PrefixNewline(0, 0));
			if(FormatterPreference.BlankBeforeBrace.getValue(Boolean.class, preferences))
			{
				leaf.addAttribute(PrefixBlank.STANDARD);
			}
		}
		return leaf;
	}

	public boolean isApplicable(Object source, Object parentNode)
	{
		if(source instanceof IToken && parentNode instanceof IBlock)
		{
			if(((IToken)source).getKind() == AS3ParserConstants.LBRACE){
				if(parent.isInstance(((IBlock)parentNode).getNodeParent())){
					return true;
				}	
			}
		}
		return false;
	}

}
