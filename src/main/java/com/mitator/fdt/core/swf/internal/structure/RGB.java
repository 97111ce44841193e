/*
 * Colour of three unsigned 8-bit channels, read in red, green, blue order as listed in the
 * structure array.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.structure.NodeStructure;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI8;

public class RGB extends NodeStructure {
    public UI8 red = new UI8();
    public UI8 green = new UI8();
    public UI8 blue = new UI8();

    private Structure[] structure = {red, green, blue};

    @Override
    protected Structure[] getStructure() {
        return structure;
    }

}
