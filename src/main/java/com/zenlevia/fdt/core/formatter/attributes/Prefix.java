package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

/**
 * Base class for prefix attributes; a block passes its prefix down to its
 * first child.
 */
public abstract class Prefix implements IAttribute
{

    @Override
    public final void pushDownInto (Block block)
    {
        // final, so every prefix goes only to the block's first child.
        block.getFirstChild ()
                .addAttribute (this)
                ;
    }
}
