package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.Iterator;
import java.util.List;

/**
 * Removes all newline prefixes from the attribute list it is added to and is
 * passed down to all children of a block.
 */
public class PrefixEraseNewline implements IAttribute
{

    public static PrefixEraseNewline STANDARD = new PrefixEraseNewline ();

    @Override
    public void addToAttributeList (List<IAttribute> attributes)
    {
        // Adds itself first and then strips newline prefixes. Newlines added to the list later
        // stay.
        attributes.add (this);

        for (Iterator<IAttribute> iterator = attributes.iterator (); iterator.hasNext ();)
        {
            IAttribute attribute = iterator.next ();
            if (attribute instanceof PrefixNewline)
            {
                iterator.remove ();
            }
        }
    }

    @Override
    public void pushDownInto (Block block)
    {
        // Reaches every child, unlike a Prefix, which reaches only the first.
        for (Model child : block.getChildren ())
        {
            child.addAttribute (this);
        }
    }
}
