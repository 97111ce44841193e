/*
 * Header fields of an SWF in stream order: a 3-character signature, a version byte, a 32-bit file
 * length, the frame-size rectangle, frame rate and frame count.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.structure.NodeStructure;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.FIXED8;
import com.mitator.fdt.core.swf.internal.structure.leafs.STRING;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI16;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI32;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI8;

public class SWFHeader extends NodeStructure {
    public final STRING signature = new STRING(3);
    public final UI8 version = new UI8();
    public final UI32 fileLength = new UI32();
    public final RECT frameSize = new RECT();
    public final FIXED8 frameRate = new FIXED8();
    public final UI16 frameCount = new UI16();

    /**
     * This array fixes the order for generic reading; SWFParserImpl reads the same fields one by
     * one so it can switch the stream mode after fileLength.
     */
    private final Structure[] structure = {signature, version, fileLength,
            frameSize, frameRate, frameCount};

    @Override
    protected Structure[] getStructure() {
        return structure;
    }
}
