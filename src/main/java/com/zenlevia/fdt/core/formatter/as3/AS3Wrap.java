/*
 * Creates newline-prefix attributes that bound how many line breaks may precede an element, either
 * wrapped in a Wrap or returned as a PrefixNewline. When BlankLinesEatEmptyLines is on, the
 * maximum is capped close to the minimum. When it is off, the maximum is Integer.MAX_VALUE, so the
 * maximum is effectively unbounded.
 */
package com.zenlevia.fdt.core.formatter.as3;

import com.zenlevia.fdt.core.formatter.attributes.IAttribute;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.attributes.Wrap;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;

public class AS3Wrap
{

	public static Wrap createWrap(IValueDistributor preferences, int min)
	{
		return new Wrap(createWrapPrefix(preferences, min, 0));
	}
	public static Wrap createWrapEatUpToOne(IValueDistributor preferences, int min)
	{
		return new Wrap(createWrapPrefixEatUpToOne(preferences, min, 0));
	}

	public static PrefixNewline createWrapPrefix(IValueDistributor preferences, int min, int priority)
	{
		PrefixNewline pnl;
		// For example, min 1 gives bounds 1..1 with the preference on and 1..Integer.MAX_VALUE
		// with it off.
		if(FormatterPreference.BlankLinesEatEmptyLines.getBool(preferences))
		{
			pnl = new PrefixNewline(min,min);
		}
		else
		{
			pnl = new PrefixNewline(min,Integer.MAX_VALUE);
		}
		pnl.setPriority(priority);
		return pnl;
	}
	
	public static PrefixNewline createWrapPrefix(IValueDistributor preferences, int min, int max, int priority)
	{
		PrefixNewline pnl;
		if(FormatterPreference.BlankLinesEatEmptyLines.getBool(preferences))
		{
			pnl = new PrefixNewline(min,max);
		}
		else
		{
			// The explicit max only applies when the preference is on; with it off, the max
			// argument is ignored.
			pnl = new PrefixNewline(min,Integer.MAX_VALUE);
		}
		pnl.setPriority(priority);
		return pnl;
	}

	public static PrefixNewline createWrapPrefixEatUpToOne(IValueDistributor preferences, int min, int priority)
	{
		PrefixNewline pnl;
		if(FormatterPreference.BlankLinesEatEmptyLines.getBool(preferences))
		{
			// Allows one line break more than the minimum, so min 1 gives bounds 1..2.
			pnl = new PrefixNewline(min,min+1);
		}
		else
		{
			pnl = new PrefixNewline(min,Integer.MAX_VALUE);
		}
		pnl.setPriority(priority);
		return pnl;
	}

	public static Wrap createWrap(IValueDistributor preferences)
	{
		// The default requires at least one line break.
		return createWrap(preferences, 1);
	}

	public static IAttribute createWrapPrefix(IValueDistributor preferences, IFormatterPreference min)
	{
		// Reads the minimum from an integer preference and uses priority 0.
		return createWrapPrefix(preferences, min.getValue(Integer.class, preferences),0);
	}

	public static PrefixNewline createWrapPrefix(IValueDistributor preferences, IFormatterPreference min, int add, int b)
	{
		// Adds add to the preference value and uses b as the priority; a preference of 2 with add
		// 1 gives a minimum of 3.
		return createWrapPrefix(preferences, add + min.getValue(Integer.class, preferences),b);
	}


	public static IAttribute createWrapEatUpToOne(IValueDistributor preferences)
	{
		return createWrapEatUpToOne(preferences, 1);
	}
}
