package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

import java.util.Iterator;
import java.util.List;

/**
 * The PrefixEraseBlank is a special attribute which removes all blank prefixes
 * from the attribute list it is added to.
 */
public class PrefixEraseBlank implements IAttribute
{

    public static PrefixEraseBlank STANDARD = new PrefixEraseBlank ();

    @Override
    public void addToAttributeList (List<IAttribute> attributes)
    {
        // Removes every PrefixBlank, including subclasses. It does not add itself, so blanks added
        // after it remain.
        for (Iterator<IAttribute> iterator = attributes.iterator (); iterator.hasNext ();)
        {
            IAttribute attribute = iterator.next ();
            if (attribute instanceof PrefixBlank)
            {
                iterator.remove ();
            }
        }
    }

    @Override
    public void pushDownInto (Block block)
    {
        // Adds itself to the block, not to the children.
        block.addAttribute (this);
    }
}
